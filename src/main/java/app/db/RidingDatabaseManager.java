/*
 * Exposes the database layer to the rest of the app as one process-wide object. getInstance
 * returns a single instance built lazily through a holder class. Each public method forwards to
 * one RidingDatabase method, which supplies the shared connection and the locking. Several methods
 * are aliases for another method here, so a call may pass through two or three names before
 * reaching a DAO. Arguments are forwarded by position, and in a few places their order changes on
 * the way down.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.Nullable;

import com.melvivan.entities.ActivityType;
import com.melvivan.entities.DBGPSBean;
import com.melvivan.entities.DBRidingRecordBean;
import com.melvivan.entities.DeviceBean;
import com.melvivan.entities.EmergencyBean;
import com.melvivan.entities.ErrorData;
import com.melvivan.entities.LightBean;
import com.melvivan.entities.MusicBean;
import com.melvivan.entities.UserBean;
import com.melvivan.entities.WorkoutData;
import com.melvivan.model.DeviceModel;

import java.util.ArrayList;
import java.util.List;

public class RidingDatabaseManager {
	/**
	 * Created once in the private constructor and never replaced; resetHelper changes the helper
	 * inside it, not this reference.
	 */
	private RidingDatabase dataManager;

	/**
	 * The holder's static field is initialised when SingletonHolder is first used. The JVM runs
	 * that class initialisation exactly once, even under concurrent first calls, so every caller
	 * sees the same instance.
	 */
	public static RidingDatabaseManager getInstance() {
		return SingletonHolder.get();
	}

	private void initManager(){
		dataManager=new RidingDatabase();
	}

	/**
	 * Hands out the shared connection itself; work done directly on it does not take
	 * RidingDatabase's lock.
	 */
	public SQLiteDatabase getDatabase(){
		return dataManager.getDatabase();
	}

	public UserBean findUser(String id){
		return dataManager.findUser(id);
	}


	public WorkoutData getWorkoutData(Context context) {
		return dataManager.getWorkoutData(context);
	}

	/**
	 * 刷新数据库帮助类
	 */
	public void resetHelper(Context context) {
		// Has an effect only before the first connection is opened, since RidingDatabase keeps the
		// already opened database.
		dataManager.resetHelper(context);
	}

	public List<DBRidingRecordBean> getRecordsPage(int type, int units, long timeLimit, String userId){
		return dataManager.getRecordsPage(type,units,timeLimit,userId);
	}

	public List<DBRidingRecordBean> getRecordsByTime(long start, long end, long limit, String userId){
		return dataManager.getRecordsByTime(start,end,limit,userId);
	}

	public DBRidingRecordBean getRecordById(long id){
		return dataManager.getRecordById(id);
	}

	public DBRidingRecordBean getRecordFromFile(Context context, String filePath){
		return dataManager.getRecordFromFile(context,filePath);
	}

	public ArrayList<DBGPSBean> getGpsPoints(String fileName){
		return dataManager.getGpsPoints(fileName);
	}


	public long insertGps(Context context,DBGPSBean bean, long id){
		return dataManager.insertGps(context,bean,id);
	}

	public void insertGpsList(List<DBGPSBean> beans,String fileName){
		dataManager.insertGpsList(beans,fileName);
	}


	public int saveRecord(DBRidingRecordBean bean) {
		return dataManager.saveRecord(bean);
	}

	public long insertRecordValues(ContentValues contentValues){
		return dataManager.insertRecordValues(contentValues);
	}

	/**
	 * 查看数据库是否有相同的数据
	 *
	 * @param fileName
	 * @return
	 */
	public boolean containsRecord(String fileName) {
		// Despite the parameter name, the value is checked against the records' server ids.
		return dataManager.containsRecord(fileName);
	}

	/** Whether the record's gps_<id> table holds track points. */
	public boolean hasGpsData(String table) {
		return dataManager.hasGpsData(table);
	}

	public List<EmergencyBean> getEmergencyContacts(String userId){
		return dataManager.getEmergencyContacts(userId);
	}

	/**
	 * 查找全部ID
	 *
	 * @return
	 */
	@Nullable
	public List<String> getUserIds() {
		return dataManager.getUserIds();
	}

	/**
	 * 删除，通过ID来删除
	 *
	 * @param fileName
	 */
	public boolean removeRecord(String fileName) {
		// fileName must be a decimal record id, which RidingDatabase parses with Long.parseLong.
		// The result is true when at least one row is deleted.
		return dataManager.removeRecord(fileName);
	}

	public List<DBRidingRecordBean> getRecordList(String userId){
		return dataManager.getRecordList(userId);
	}

	public int updateRecord(String accountId, String userId) {
		// accountId becomes the new owner of every record now held by userId.
		return dataManager.transformRecordToOtherUser(accountId,userId);
	}

	public int updateAccountNickname(String id, String nickname) {
		return dataManager.updateAccountNickname(id,nickname);
	}

	public int saveDevice(DeviceBean bean) {
		return dataManager.saveDevice(bean);
	}

	public int updateDeviceField(String deviceId, String localId) {
		return dataManager.updateDeviceField(deviceId,localId);
	}

	public int removeDevice(DeviceBean deviceBean) {
		return dataManager.deleteDeviceBean(deviceBean);
	}

	public int updateAccountGender(String id, int value) {
		return dataManager.updateAccountGender(id,value);
	}

	public int updateRecordBean(DBRidingRecordBean item) {
		return dataManager.updateRecordBean(item);
	}

	public int updateAccountHeight(String id, int value) {
		return dataManager.updateAccountHeight(id,value);
	}

	public int insertMusic(List<MusicBean> musicBeen) {
		return dataManager.insertMusic(musicBeen);
	}

	public int insertDevice(DeviceBean deviceBean) {
		return dataManager.insertDevice(deviceBean);
	}

	public long insertDeviceModel(DeviceModel model) {
		return dataManager.insertDeviceModel(model);
	}

	public int updateRecordWithId(DBRidingRecordBean item, long id) {
		return dataManager.updateRecordWithId(item,id);
	}

	public int updateLabelByServerId(String serverId,String label){
		return dataManager.updateLabelByServerId(serverId,label);
	}

	public int renameRecord(String name, long recordId) {
		return dataManager.renameRecord(name,recordId);
	}

	public int insertEmergency(EmergencyBean bean) {
		return dataManager.insertEmergency(bean);
	}

	public int updateRecordDuration(long id, long value) {
		// Writes the new total seconds through the shared connection, unlike
		// updateTotalSecondViaProvider, which goes through a Context.
		return dataManager.updateRecordTotalSecond(id,value);
	}

	public int insertAccount(UserBean userBean){
		return dataManager.insertAccount(userBean);
	}

	public void addColumn(String table, String column) {
		dataManager.addColumn(table,column);
	}

	public boolean columnExists(String tableName, String columnName) {
		return dataManager.columnExists(tableName,columnName);
	}


	public int updateTotalSecondViaProvider(Context context, long totalSecond, long recordId) {
		return dataManager.updateTotalSecondViaProvider(context,totalSecond,recordId);
	}


	public int updateRideFeelings(String id, String feelings) {
		// The arguments swap places here, and RidingDatabase.updateRideFeelings swaps them again.
		// As a result, the DAO's updateRideFeelings receives this method's id first and its feelings second.
		return dataManager.updateRideFeelings(feelings,id);
	}

	public int clearMusic() {
		return dataManager.clearMusic();
	}


	public int deleteAllAccounts() {
		return dataManager.deleteAllAccounts();
	}

	public int deleteMusic(String id){
		return dataManager.deleteMusic(id);
	}

	public int updateRecordFields(DBRidingRecordBean bean) {
		return dataManager.updateRecordField(bean);
	}

	public int updateRecordActivityType(ActivityType activityType,String recordId) {
		return dataManager.updateRecordActivityType(activityType,recordId);
	}

	public int updateDeviceBean(DeviceBean deviceBean) {
		return dataManager.updateDeviceBean(deviceBean);
	}

	public List<DBRidingRecordBean> getRecordsByAccount(String accountId, long unfinishedId) {
		return dataManager.getRecordsByAccount(accountId,unfinishedId);
	}

	public List<DBRidingRecordBean> getRecordsInRange(String id, long beginTime, long endTime, long valid) {
		return dataManager.getRecordsInRange(id,beginTime,endTime,valid);
	}

	public List<DeviceModel> getDeviceModels() {
		return dataManager.getDeviceModels();
	}

	public List<DeviceBean> getDevices(String id) {
		return dataManager.getDevices(id);
	}

	public List<MusicBean> getMusicList(int type,int limit) {
		return dataManager.getMusicList(type,limit);
	}

	public List<LightBean> getLights() {
		return dataManager.getLights();
	}

	public int deleteEmergency(EmergencyBean bean) {
		return dataManager.deleteEmergency(bean);
	}

	public int updateRecordByContext(Context context,DBRidingRecordBean recordBean) {
		// The record id is read from the bean, so a null bean throws NullPointerException before
		// any database work.
		return dataManager.updateRecordByContext(context,recordBean,recordBean.id);
	}

	public int deleteRecordBean(DBRidingRecordBean item) {
		return dataManager.deleteRecordBean(item);
	}

	public int deleteEmergencyContacts(String id) {
		return dataManager.deleteEmergencyContacts(id);
	}

	public int updateAccountBirth(String id, String birthday) {
		// The birthday string goes through updateAccountBirth to the account DAO's updateBirth.
		return dataManager.updateAccountBirth(id,birthday);
	}

	public int updateRecordName(long id, String name) {
		return dataManager.updateRecordName(id,name);
	}

	public int updateAccountAvatar(String id, String key) {
		return dataManager.updateAccountPic(id,key);
	}

	public int updateUserCover(String id, String cover) {
		return dataManager.updateAccountCover(id,cover);
	}

	public int deleteRecordContext(Context context, long startTime) {
		return dataManager.deleteRecordByContext(context,startTime);
	}

	/**
	 * Arguments pass through by position to RidingDatabase.updateAccountProfile.
	 */
	public int updateAccountProfile(String id, int weight, int height, int gender, String nickname, String birth) {
		return dataManager.updateAccountProfile(id,weight,height,gender,nickname,birth);
	}

    public long insertError(ErrorData errorData) {
        return dataManager.insertError(errorData);
    }

    /**
     * Stores an error row with only err_time taken from the argument. The row id returned by
     * saveError is discarded.
     */
    public void logError(String errTime) {
        ErrorData errorData = new ErrorData();
        errorData.err_time = errTime;
        dataManager.saveError(errorData);
    }

    public int updateAccountWeight(String id, int weight) {
		return dataManager.updateAccountWeight(id,weight);
    }

    @Nullable
    public List<ErrorData> getErrors() {
        return dataManager.getErrors();
    }

	/**
	 * Private so that only SingletonHolder builds the instance. initManager creates the
	 * RidingDatabase, which does not open the file yet.
	 */
	private RidingDatabaseManager(){
		initManager();
	}

	private static final class SingletonHolder{
		private static RidingDatabaseManager instance=new RidingDatabaseManager();
		static RidingDatabaseManager get(){
			return instance;
		}
	}

	/**
	 * Alias chain: deleteDevice calls removeDevice, which calls RidingDatabase.deleteDeviceBean.
	 */
	public int deleteDevice(DeviceBean deviceBean) {
		return removeDevice(deviceBean);
	}

	/** The devices stored on this phone, for every user. */
	public List<DeviceModel> queryDevices() {
		return getDeviceModels();
	}

	public List<EmergencyBean> queryEmergencyContacts(String userId) {
		return getEmergencyContacts(userId);
	}

	/** Stores the ride's feelings text (its "experience") for the record with this id. */
	public int updateRidingExperience(String id, String experience) {
		return updateRideFeelings(id, experience);
	}

	public int updateThumbUrl(DBRidingRecordBean bean) {
		return dataManager.updateThumbUrl(bean);
	}

	/** Whether the table's CREATE statement names the column (see columnExists). */
	public boolean tableSqlContains(String tableName, String columnName) {
		return columnExists(tableName, columnName);
	}

	public List<DBRidingRecordBean> getAllRecords(String userId) {
		return dataManager.getAllRecords(userId);
	}

	/** The user's finished records not yet uploaded; the unfinished session's record is left out. */
	public List<DBRidingRecordBean> getRecordsToUpload(String userId, long unfinishedSessionId) {
		return getRecordsByAccount(userId, unfinishedSessionId);
	}

	public int updateUserAvatar(String userId, String avatarUrl) {
		// Alias chain that runs through updateAccountAvatar and updateAccountPic to the account
		// DAO's updateHeadUrl.
		return updateAccountAvatar(userId, avatarUrl);
	}}
