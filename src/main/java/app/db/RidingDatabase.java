/*
 * Routes every database operation of the riding app through one lazily opened SQLiteDatabase and
 * five DAO objects built in the constructor. Each method fetches the shared connection from
 * getDatabase and hands it, with its arguments, to one DAO call, returning the DAO's result
 * unchanged. A few DAO calls take a Context instead and never touch the shared connection. Most
 * methods are synchronized on this instance, so their DAO calls run one at a time; the
 * unsynchronized ones take the lock only inside getDatabase. resetHelper can swap the helper that
 * opens the connection, but only before the first open.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melvivan.application.ElnetroApp;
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

import app.util3.CursorCloser;

class RidingDatabase {
	/**
	 * The DAOs are created once in initDaos and kept for the object's life. Every call that uses
	 * the shared connection passes it in as an argument.
	 */
	private UserDbImpl accountDao;
	private RidingRecordDbImpl ridingRecordDao;
	private DeviceDao deviceDao;
	private ErrorCollectDao errorDao;
	private MusicDbImpl musicDao;



	/**
	 * Created on the first getDatabase call with the application context, or earlier by
	 * resetHelper. getDatabase reads it only while database is still null.
	 */
	private RidingDatabaseHelper dbHelper;
	/**
	 * Cached after the first open and never cleared here, so every later call reuses the same
	 * connection.
	 */
	private SQLiteDatabase database;

	RidingDatabase(){
		initDaos();
	}

	/**
	 * Builds the DAOs without opening the database; the file is first opened by whichever method
	 * first calls getDatabase.
	 */
	private void initDaos(){
		ridingRecordDao=new RidingRecordDbImpl();
		musicDao=new MusicDbImpl();
		accountDao=new UserDbImpl();
		deviceDao=new DeviceDao();
		errorDao=new ErrorCollectDao();
	}

	/**
	 * The first call creates the helper if resetHelper has not set one, then asks it for a
	 * writable database. SQLiteOpenHelper runs onCreate or onUpgrade at that point when the file's
	 * version differs. Being synchronized, two threads cannot both open it, and later calls return
	 * the cached connection.
	 */
	synchronized SQLiteDatabase getDatabase(){
		if(database==null) {
			if(dbHelper==null)
				dbHelper = new RidingDatabaseHelper(ElnetroApp.appContext);
			database = dbHelper.getWritableDatabase();
		}
		return database;
	}

	/**
	 * The DAO receives the Context, not the shared connection, so this read does not go through
	 * getDatabase.
	 */
	synchronized WorkoutData getWorkoutData(Context context){
		return ridingRecordDao.getWorkoutData(context);
	}

	/**
	 * Only the helper is replaced, and a null context is ignored. Because database is not reset,
	 * the new helper takes effect only if no connection has been opened yet.
	 */
	synchronized void resetHelper(Context context){
		if(context!=null){
			dbHelper=new RidingDatabaseHelper(context);
		}
	}

	synchronized UserBean findUser(String accountId){
		return accountDao.getUser(getDatabase(),accountId);
	}


	synchronized List<DBRidingRecordBean> getRecordsPage(int type, int units, long timeLimit, String userId){
		return ridingRecordDao.findRidingRecords(getDatabase(),type,units,timeLimit,userId);
	}

	synchronized List<DBRidingRecordBean> getRecordsByTime(long start, long end, long limit, String userId){
		return ridingRecordDao.findRecordByStartEndTime(getDatabase(),start,end,limit,userId);
	}

	synchronized DBRidingRecordBean getRecordById(long id){
		return ridingRecordDao.findRecordById(getDatabase(),id);
	}

	/**
	 * The DAO receives a Context and the file path rather than the shared connection.
	 */
	synchronized DBRidingRecordBean getRecordFromFile(Context context, String filePath){
		return ridingRecordDao.queryRecordById(context,filePath);
	}

	synchronized ArrayList<DBGPSBean> getGpsPoints(String fileName){
		return ridingRecordDao.readGpsPoints(getDatabase(),fileName);
	}

	/**
	 * Neither synchronized nor using getDatabase: the point goes through the Context-based DAO
	 * call together with the record id.
	 */
	long insertGps(Context context,DBGPSBean bean, long id){
		return ridingRecordDao.insertGpsPoint(context, bean, id);
	}
	/**
	 * Not synchronized: the batch insert runs without this object's lock, and only the connection
	 * lookup takes it.
	 */
	void insertGpsList(List<DBGPSBean> beans,String fileName){
		ridingRecordDao.insertGpsPoints(getDatabase(), beans,fileName);
	}

	synchronized long insertRecordValues(ContentValues cv){
		return ridingRecordDao.insertRecordValues(getDatabase(),cv);
	}


	/**
	 * The DAO matches the id argument against the records' server id.
	 */
	synchronized boolean containsRecord(String id){
		return ridingRecordDao.existsByServerId(getDatabase(),id);
	}

	synchronized boolean hasGpsData(String table){
		return ridingRecordDao.tableHasData(getDatabase(),table);
	}

	synchronized List<DBRidingRecordBean> getRecordList(String userId){
		return ridingRecordDao.findRecordBriefs(getDatabase(),userId);
	}
	synchronized List<DBRidingRecordBean> getRecordsByAccount(String accountId,long time){
		return ridingRecordDao.findNotUploadedRecords(getDatabase(),accountId, time);
	}

	synchronized List<DBRidingRecordBean> getRecordsInRange(String accountId, long excludedId, long beginTime,long endTime){
		return ridingRecordDao.findNoUploadedRecords(getDatabase(),accountId,excludedId,beginTime,endTime);
	}

	/**
	 * Runs without the instance lock; only the getDatabase call inside it is locked.
	 */
	List<String> getUserIds(){
		return ridingRecordDao.getUserIds(getDatabase());
	}

	List<DeviceModel> getDeviceModels(){
		return deviceDao.queryDeviceAddresses(getDatabase());
	}

	synchronized List<DeviceBean> getDevices(String userId){
		return deviceDao.queryDevices(getDatabase(),userId);
	}

	synchronized List<LightBean> getLights(){
		return deviceDao.queryLights(getDatabase());
	}



	/**
	 * The uri string must hold a decimal record id: Long.parseLong throws NumberFormatException
	 * for "abc" or null. The result is true only when the DAO reports more than zero rows deleted.
	 * The application context is used, not one from the caller.
	 */
	synchronized boolean removeRecord(String uri){
		return ridingRecordDao.deleteRecordByUri(ElnetroApp.appContext,Long.parseLong(uri)) > 0;
	}

	/**
	 * Not synchronized; the DAO's int result for the batch is returned as is.
	 */
	int insertMusic(List<MusicBean> musicBeans) {
		return musicDao.insertMusicList(getDatabase(),musicBeans);
	}

	List<MusicBean> getMusicList(int type, int limit) {
		return musicDao.queryMusic(getDatabase(),type, limit);
	}

	synchronized int clearMusic() {
		return musicDao.deleteAllMusic(getDatabase());
	}

	synchronized int deleteMusic(String ids){
		return musicDao.deleteMusic(getDatabase(),ids);
	}


	synchronized List<EmergencyBean> getEmergencyContacts(String userId){
		return accountDao.getEmergencyList(getDatabase(),userId);
	}

	synchronized int updateDeviceBean(DeviceBean bean){
		return deviceDao.updateDevice(getDatabase(),bean);
	}

	synchronized int updateAccountNickname(String accountId, String nickname){
		return accountDao.updateNickname(getDatabase(),accountId,nickname);
	}

	/**
	 * The DAO is given id before feelings, the reverse of this method's parameter order.
	 */
	synchronized int updateRideFeelings(String feelings,String id){
		return ridingRecordDao.updateRideFeelings(getDatabase(),id,feelings);
	}

	/**
	 * Same DAO call as updateRecordBean: both write through updateUploadInfo.
	 */
	synchronized int updateRecordField(DBRidingRecordBean bean){
		return ridingRecordDao.updateUploadInfo(getDatabase(),bean);
	}

	synchronized int updateRecordBean(DBRidingRecordBean bean){
		return ridingRecordDao.updateUploadInfo(getDatabase(),bean);
	}

	/**
	 * Deletes by the bean's id and userId fields only; a null bean throws NullPointerException
	 * before the DAO is reached.
	 */
	synchronized int deleteRecordBean(DBRidingRecordBean bean){
		return ridingRecordDao.deleteRecordTable(getDatabase(),bean.id,bean.userId);
	}

	synchronized int updateDeviceField(String deviceId,String localId){
		return deviceDao.updateDeviceId(getDatabase(),deviceId,localId);
	}

	synchronized int saveDevice(DeviceBean bean){
		return deviceDao.addDevice(getDatabase(),bean);
	}

	synchronized int deleteDeviceBean(DeviceBean bean){
		return deviceDao.deleteDevice(getDatabase(),bean);
	}

	synchronized int deleteEmergency(EmergencyBean bean){
		return accountDao.deleteEmergency(getDatabase(),bean);
	}

	int updateLabelByServerId(String serverId,String label){
		return ridingRecordDao.updateLabelByServerId(getDatabase(),serverId,label);
	}

	void addColumn(String table, String column){
		ridingRecordDao.addColumn(getDatabase(),table,column);
	}

	/**
	 * The first argument names the user who receives the records, the second the user they are
	 * taken from.
	 */
	synchronized int transformRecordToOtherUser(String newUserId, String oldUserId){
		return ridingRecordDao.transformRecordToOtherUser(getDatabase(),newUserId,oldUserId);
	}

	synchronized int updateRecordActivityType(ActivityType activityType, String path){
		return ridingRecordDao.updateActivityType(getDatabase(),activityType,path);
	}

	synchronized int deleteRecordByContext(Context context,long id){
		return ridingRecordDao.deleteRecordByUri(context,id);
	}

	int updateRecordByContext(Context context,DBRidingRecordBean bean,long id){
		return ridingRecordDao.updateRecordViaProvider(context,bean,id);
	}

	/**
	 * Runs under the lock, but the DAO receives the Context and the total seconds and record id
	 * rather than the shared connection.
	 */
	synchronized int updateTotalSecondViaProvider(Context context,long totalSecond,long recordId){
		return ridingRecordDao.updateTotalSecondViaProvider(context,totalSecond,recordId);
	}

	long insertError(ErrorData error){
		return errorDao.insertError(getDatabase(),error);
	}

	/**
	 * Narrows the DAO's long row id to int, so an id above Integer.MAX_VALUE wraps: 2147483648
	 * becomes -2147483648.
	 */
	int saveError(ErrorData error){
		return (int) errorDao.insertError(getDatabase(),error);
	}

	List<ErrorData> getErrors(){
		return errorDao.loadErrors(getDatabase());
	}


	synchronized int updateAccountGender(String accountId,int value){
		return accountDao.updateGender(getDatabase(),accountId,value);
	}

	synchronized int updateAccountHeight(String id,int value){
		return accountDao.updateHeight(getDatabase(),id,value);
	}

	synchronized int updateAccountPic(String id,String url){
		return accountDao.updateHeadUrl(getDatabase(),id,url);
	}

	synchronized int updateAccountCover(String id,String url){
		return accountDao.updateCoverUrl(getDatabase(),id,url);
	}

	synchronized int updateAccountBirth(String accountId, String timeDate){
		return accountDao.updateBirth(getDatabase(),accountId,timeDate);
	}

	synchronized int updateAccountWeight(String accountId,int value){
		return accountDao.updateWeight(getDatabase(),accountId,value);
	}

	synchronized int saveRecord(DBRidingRecordBean bean){
		return ridingRecordDao.insertRecord(getDatabase(),bean);
	}

	synchronized int deleteEmergencyContacts(String accountId){
		return accountDao.deleteEmergencyByUser(getDatabase(),accountId);
	}

	synchronized int deleteAllAccounts(){
		return accountDao.deleteAllUsers(getDatabase());
	}

	long insertDeviceModel(DeviceModel model){
		return deviceDao.addDeviceAddress(getDatabase(),model);
	}

	synchronized int insertDevice(DeviceBean bean){
		return deviceDao.addDevice(getDatabase(),bean);
	}


	synchronized int insertAccount(UserBean bean){
		return accountDao.saveUser(getDatabase(),bean);
	}

	/**
	 * Not synchronized. The values go to updateProfile in the order given (weight, height, gender,
	 * nickname, birth), so callers must match that order.
	 */
	int updateAccountProfile(String accountId,int weight,int height,int gender,String nickname,String birth){
		return accountDao.updateProfile(getDatabase(),accountId,weight,height,gender,nickname,birth);
	}

	synchronized int insertEmergency(EmergencyBean bean){
		return accountDao.insertEmergency(getDatabase(),bean);
	}


	/**
	 * This method takes (id, name), but the DAO takes (name, id). renameRecord reaches the same
	 * DAO call with (name, recordId).
	 */
	synchronized int updateRecordName(long id,String name){
		return ridingRecordDao.updateRecordName(getDatabase(),name,id);
	}

	synchronized int updateRecordWithId(DBRidingRecordBean bean, long id){
		return ridingRecordDao.updateRecord(getDatabase(),bean,id);
	}

	/**
	 * Unsynchronized and writes through the shared connection, unlike
	 * updateTotalSecondViaProvider, which goes through a Context.
	 */
	int updateRecordTotalSecond(long id,long second){
		return ridingRecordDao.updateTotalSecond(getDatabase(),id,second);
	}

	synchronized int renameRecord(String name, long recordId){
		return ridingRecordDao.updateRecordName(getDatabase(),name,recordId);
	}

	/**
	 * 判断表的建表语句中是否含有该列
	 */
	boolean columnExists(String tableName, String columnName){
		// Reads the table's current column list, so columns added by upgrades through ALTER TABLE
		// ADD COLUMN are found too.
		boolean exists = false;
		// Declared outside the try so that finally can close it whatever the query does.
		Cursor cursor = null;
		try {
			// Each column name is compared whole, ignoring case as SQLite does.
			cursor = getDatabase()
					.rawQuery("PRAGMA table_info(" + tableName + ")", null);
			while (cursor != null && cursor.moveToNext()) {
				// getColumnIndex gives -1 when the result has no name column, and getString
				// rejects that index. A null columnName throws NullPointerException here. Both
				// cases land in the catch and yield false.
				if (columnName.equalsIgnoreCase(cursor.getString(cursor.getColumnIndex("name")))) {
					exists = true;
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure reports the column as absent; finally still closes the cursor before the
			// return.
			return false;
		} finally {
			CursorCloser.close(cursor);
		}
		return exists;
	}

	synchronized int updateThumbUrl(DBRidingRecordBean bean){
		return ridingRecordDao.updateThumbUrl(getDatabase(),bean);
	}

	/** Every record of the user, unfinished ones included. */
	synchronized List<DBRidingRecordBean> getAllRecords(String userId){
		return ridingRecordDao.findRecords(getDatabase(),userId);
	}
}
