/*
 * Carries one ride record: sampled series such as coordinates, heart rates, cadences and
 * elevations held as Strings, plus summary figures for times, distance, speeds, heart rate,
 * elevation and calories. Fields are public, and most also have a getter and setter that only read
 * or write them, so either route sees the same value. The class parses nothing and computes
 * nothing; series stay in whatever text form they were given, and related fields are never kept in
 * step with each other.
 */
package com.melvivan.model;

public class RecordData {
	/*Coords  原始点
          SpliteCoords 地图点
          Photos 照片地址(照片逗号隔开)
          HeartRates 心率采样点
          Candences 踏频采样点
          Elevations 海拔采样点
          Distances 每公里耗时
          Speeds 每公里最高速度
          HRV HRV采样点
          RespiratoryRate 呼吸率采样点
          ride_feelings 骑行感言
          PosType原始点类型【0=GPS,1=Glonass,2=北斗】
          MapType 地图点类型【1=google,2=高德,3=百度】
        */
	public String Photos;// 照片
	/**
	 * The default 0 equals the first position code in the header comment, so an unset record reads
	 * as that type.
	 */
	public int PosType;// 原始点类型【0=GPS,1=Glonass,2=北斗】
	/**
	 * Map codes in the header start at 1, so the default 0 matches none of them.
	 */
	public int MapType;// 地图点类型
	/**
	 * Coords and SpliteCoords are separate strings; setting one never updates the other.
	 */
	public String Coords;// 原始点
	public String SpliteCoords;// 地图点
	public String ThumbURL; // 地图缩略图
	/**
	 * This and the other series fields are opaque text here; only Photos has its separator, a
	 * comma, stated in the header.
	 */
	public String HeartRates;// 心率
	public String Candences;// 踏频点
	public String Elevations;// 海拔
	public String Distances;// 每公里耗时
	public String Speeds;// 每公里最高速度

	/**
	 * A long here but a String in RecordList.RecordItem, so moving an id between them needs
	 * Long.parseLong or String.valueOf.
	 */
	public long activity_id;
	/**
	 * Three independent ints; nothing ties time_active to time_consuming and time_pause, so each
	 * must be set on its own.
	 */
	public int time_consuming;// 骑行时长
	public int time_pause;// 骑行暂停时间
	public int time_active;// 骑行总时间（duration）
	public int device;// 设备
	public int cadence;// 踏频
	/**
	 * The take_ values are ints with no meaning assigned in this class.
	 */
	public int take_jet;// 抓拍
	public int take_helmet;// 拍头盔
	public int take_cadence;// 拍踏频
	public int take_heartrate;// 拍心跳
	/**
	 * Separate from maxHeartRate below; setting either leaves the other unchanged.
	 */
	public float heart_rate_max;// 最大心率
	public float heart_rate_avg;// 平均心率
	/**
	 * elevation_high and elevation_low are doubles while elevation_max and elevation_min are
	 * floats, so storing a double in the latter needs a cast that drops precision.
	 */
	public double elevation_high;// 最高点
	public double elevation_low;// 最低点
	public float elevation_max;// 最大爬升
	public float elevation_min;// 最大下降
	public double calories; // 卡路里
	/**
	 * A float here but a String such as "0.00" in RecordList.RecordItem, so converting between
	 * them needs Float.parseFloat.
	 */
	public float distance;// 行程（距离）
	public double max_speed;// 最高速度
	public double avg_speed;// 平均速度
	public String activity_name;// 标签
	public String version;
	/**
	 * Both dates are text; no parsing happens here.
	 */
	public String start_date; // 骑行开始时间
	public String cdate;// 数据创建时间
	public float maxHeartRate;
	/**
	 * These two have no getter or setter, so they are reached only as public fields.
	 */
	public String user_id;
	public String gpx_url;

	/**
	 * An int here but a String in RecordList.RecordItem, where the sample shows "1".
	 */
	public int isvalid;
	/**
	 * Starts as an empty string, unlike the other String fields, which start null;
	 * setRide_feelings(null) replaces it with null.
	 */
	public String ride_feelings = "";
	public String RespiratoryRate;
	public String HRV;

	/**
	 * Accessors from here on only return or assign a field with no checks, so a value set directly
	 * on a public field is what the getter returns.
	 */
	public long getActivity_id() {
		return activity_id;
	}

	public String getActivity_name() {
		return activity_name;
	}

	public double getAvg_speed() {
		return avg_speed;
	}

	public int getCadence() {
		return cadence;
	}

	public double getCalories() {
		return calories;
	}

	public String getCandences() {
		return Candences;
	}

	public String getCdate() {
		return cdate;
	}

	public String getCoords() {
		return Coords;
	}

	public int getDevice() {
		return device;
	}

	public float getDistance() {
		return distance;
	}

	public String getDistances() {
		return Distances;
	}

	public double getElevation_high() {
		return elevation_high;
	}

	public double getElevation_low() {
		return elevation_low;
	}

	public float getElevation_max() {
		return elevation_max;
	}

	public float getElevation_min() {
		return elevation_min;
	}

	public String getElevations() {
		return Elevations;
	}

	public String getHRV() {
		return HRV;
	}

	public String getHeartRates() {
		return HeartRates;
	}

	public float getHeart_rate_avg() {
		return heart_rate_avg;
	}

	public float getHeart_rate_max() {
		return heart_rate_max;
	}

	public int getIsvalid() {
		return isvalid;
	}

	public int getMapType() {
		return MapType;
	}

	public float getMaxHeartRate() {
		return maxHeartRate;
	}

	public double getMax_speed() {
		return max_speed;
	}

	public String getPhotos() {
		return Photos;
	}

	public int getPosType() {
		return PosType;
	}

	public String getRespiratoryRate() {
		return RespiratoryRate;
	}

	public String getRide_feelings() {
		return ride_feelings;
	}

	public String getSpeeds() {
		return Speeds;
	}

	public String getSpliteCoords() {
		return SpliteCoords;
	}

	public String getStart_date() {
		return start_date;
	}

	public int getTake_cadence() {
		return take_cadence;
	}

	public int getTake_heartrate() {
		return take_heartrate;
	}

	public int getTake_helmet() {
		return take_helmet;
	}

	public int getTake_jet() {
		return take_jet;
	}

	public String getThumbURL() {
		return ThumbURL;
	}

	public int getTime_active() {
		return time_active;
	}

	public int getTime_consuming() {
		return time_consuming;
	}

	public int getTime_pause() {
		return time_pause;
	}

	public String getVersion() {
		return version;
	}

	public void setActivity_id(long activity_id) {
		this.activity_id = activity_id;
	}

	public void setActivity_name(String activity_name) {
		this.activity_name = activity_name;
	}

	public void setAvg_speed(double avg_speed) {
		this.avg_speed = avg_speed;
	}

	public void setCadence(int cadence) {
		this.cadence = cadence;
	}

	public void setCalories(double calories) {
		this.calories = calories;
	}

	/**
	 * The field is capitalized and the parameter is not, so the bare assignment reaches the field;
	 * naming the parameter Candences would make it assign to itself.
	 */
	public void setCandences(String candences) {
		Candences = candences;
	}

	public void setCdate(String cdate) {
		this.cdate = cdate;
	}

	public void setCoords(String coords) {
		Coords = coords;
	}

	public void setDevice(int device) {
		this.device = device;
	}

	public void setDistance(float distance) {
		this.distance = distance;
	}

	public void setDistances(String distances) {
		Distances = distances;
	}

	public void setElevation_high(double elevation_high) {
		this.elevation_high = elevation_high;
	}

	public void setElevation_low(double elevation_low) {
		this.elevation_low = elevation_low;
	}

	public void setElevation_max(float elevation_max) {
		this.elevation_max = elevation_max;
	}

	public void setElevation_min(float elevation_min) {
		this.elevation_min = elevation_min;
	}

	public void setElevations(String elevations) {
		Elevations = elevations;
	}

	/**
	 * Same pattern as setCandences: the lower-case hRV parameter is what lets HRV = hRV reach the
	 * field.
	 */
	public void setHRV(String hRV) {
		HRV = hRV;
	}

	public void setHeartRates(String heartRates) {
		HeartRates = heartRates;
	}

	public void setHeart_rate_avg(float heart_rate_avg) {
		this.heart_rate_avg = heart_rate_avg;
	}

	public void setHeart_rate_max(float heart_rate_max) {
		this.heart_rate_max = heart_rate_max;
	}

	public void setIsvalid(int isvalid) {
		this.isvalid = isvalid;
	}

	public void setMapType(int mapType) {
		MapType = mapType;
	}

	public void setMaxHeartRate(float maxHeartRate) {
		this.maxHeartRate = maxHeartRate;
	}

	public void setMax_speed(double max_speed) {
		this.max_speed = max_speed;
	}

	public void setPhotos(String photos) {
		Photos = photos;
	}

	public void setPosType(int posType) {
		PosType = posType;
	}

	public void setRespiratoryRate(String respiratoryRate) {
		RespiratoryRate = respiratoryRate;
	}

	public void setRide_feelings(String ride_feelings) {
		this.ride_feelings = ride_feelings;
	}

	public void setSpeeds(String speeds) {
		Speeds = speeds;
	}

	public void setSpliteCoords(String spliteCoords) {
		SpliteCoords = spliteCoords;
	}

	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}

	public void setTake_cadence(int take_cadence) {
		this.take_cadence = take_cadence;
	}

	public void setTake_heartrate(int take_heartrate) {
		this.take_heartrate = take_heartrate;
	}

	public void setTake_helmet(int take_helmet) {
		this.take_helmet = take_helmet;
	}

	public void setTake_jet(int take_jet) {
		this.take_jet = take_jet;
	}

	public void setThumbURL(String thumbURL) {
		ThumbURL = thumbURL;
	}

	public void setTime_active(int time_active) {
		this.time_active = time_active;
	}

	public void setTime_consuming(int time_consuming) {
		this.time_consuming = time_consuming;
	}

	public void setTime_pause(int time_pause) {
		this.time_pause = time_pause;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * Strings are wrapped in single quotes and numbers printed bare, so an unset Photos shows as
	 * Photos='null' and an unset PosType as PosType=0.
	 */
	@Override
	public String toString() {
		return "RecordData{" +
				"Photos='" + Photos + '\'' +
				", PosType=" + PosType +
				", MapType=" + MapType +
				", Coords='" + Coords + '\'' +
				", SpliteCoords='" + SpliteCoords + '\'' +
				", ThumbURL='" + ThumbURL + '\'' +
				", HeartRates='" + HeartRates + '\'' +
				", Candences='" + Candences + '\'' +
				", Elevations='" + Elevations + '\'' +
				", Distances='" + Distances + '\'' +
				", Speeds='" + Speeds + '\'' +
				", activity_id=" + activity_id +
				", time_consuming=" + time_consuming +
				", time_pause=" + time_pause +
				", time_active=" + time_active +
				", device=" + device +
				", cadence=" + cadence +
				", take_jet=" + take_jet +
				", take_helmet=" + take_helmet +
				", take_cadence=" + take_cadence +
				", take_heartrate=" + take_heartrate +
				", heart_rate_max=" + heart_rate_max +
				", heart_rate_avg=" + heart_rate_avg +
				", elevation_high=" + elevation_high +
				", elevation_low=" + elevation_low +
				", elevation_max=" + elevation_max +
				", elevation_min=" + elevation_min +
				", calories=" + calories +
				", distance=" + distance +
				", max_speed=" + max_speed +
				", avg_speed=" + avg_speed +
				", activity_name='" + activity_name + '\'' +
				", version='" + version + '\'' +
				", start_date='" + start_date + '\'' +
				", cdate='" + cdate + '\'' +
				", maxHeartRate=" + maxHeartRate +
				", isvalid=" + isvalid +
				", ride_feelings='" + ride_feelings + '\'' +
				", RespiratoryRate='" + RespiratoryRate + '\'' +
				", HRV='" + HRV + '\'' +
				'}';
	}
}
