/*
 * Writes a riding record to a GPX file under the app's external files directory and reads such a
 * file back into a RidingBookBean. writeGpx drives one XmlSerializer through helpers in document
 * order: root header, metadata, then a track holding the record's fields, its extensions and one
 * point per riding sample. readGpx walks pull-parser events and routes each element's text by tag
 * name, using the isTrkseg flag and the current point to decide whether a time or distance belongs
 * to the record or to a point. loadBookAsync wraps readGpx in an Observable that reads the file
 * only when subscribed.
 */
package app.riding;

import android.text.TextUtils;
import android.util.Xml;

import androidx.annotation.NonNull;

import com.melvivan.application.ElnetroApp;
import com.melvivan.entities.RidingBookBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import app.util3.Logger2;
import app.config.AppFlags;

public class GpxUtils {

    /**
     * Resolved once during class initialization by dereferencing ElnetroApp.appContext, so that
     * context must be set before GpxUtils is first touched.
     */
    public static File baseDir = ElnetroApp.appContext.getExternalFilesDir(null);
    /**
     * Relative to baseDir; writeGpx joins the two with "/". It is public and non-final, so
     * reassigning it redirects every later export.
     */
    public static String exportPath = "lushu/export";
    private static final Logger2 log = new Logger2("XmlUtils");

    /**
     * Returns the absolute path of the written file, e.g. baseDir/lushu/export/ride.gpx for
     * fileName "ride.gpx", or null if an IOException occurs. An existing file with that name is
     * truncated, and a failure midway can leave a partly written file behind.
     */
    public static String writeGpx(String fileName, RidingBookBean bean) {
        File exportFile = new File(baseDir.getAbsolutePath() + "/" + exportPath);
        // mkdirs also creates missing parents, so both the lushu and export levels appear on first
        // use.
        if (!exportFile.exists()) {
            exportFile.mkdirs();
        }
        File gpxFile = new File(exportFile.getAbsolutePath(), fileName);
        log.debug("createRoadBookGpx ==" + gpxFile.getAbsolutePath());
        XmlSerializer serializer = Xml.newSerializer();
        FileOutputStream os = null;
        String result = null;
        try {
            os = new FileOutputStream(gpxFile);
            // The output encoding set here must match the one declared in the prolog on the next
            // line; standalone is written as false.
            serializer.setOutput(os, "UTF-8");
            serializer.startDocument("UTF-8", false);
            // writeHeader opens the gpx root and adds its attributes but leaves it open; the
            // matching endTag comes after the track. Attributes must be written before any child,
            // so the header has to come first.
            writeHeader(serializer);//gpx
            {
                writeMetadata(bean, serializer);
                serializer.startTag(null, "trk");
                {
                    writeTag(bean.getName(), "name", serializer);
                    writeTag(bean.src, "src", serializer);
                    writeTag(bean.type, "type", serializer);

                    // Record-level extensions sit inside trk but before trkseg; readGpx relies on
                    // this, because a distance seen while isTrkseg is still false is stored on the
                    // record rather than on a point.
                    writeExtensions(bean, serializer);

                    serializer.startTag(null, "trkseg");
                    {
                        List<RidingBookBean.GpxRidingData> ridingdatas = bean.getRidingdatas();
                        // A null or empty sample list still yields an empty trkseg element.
                        if (ridingdatas != null && ridingdatas.size() > 0) {
                            for (RidingBookBean.GpxRidingData data : ridingdatas) {
                                serializer.startTag(null, "trkpt");//trkpt
                                {
                                    // XmlSerializer accepts attributes only right after startTag,
                                    // before the ele child. readGpx reads them by index, so lat
                                    // must stay first and lon second.
                                    serializer.attribute(null, "lat", data.getPoints().getLat());
                                    serializer.attribute(null, "lon", data.getPoints().getLng());
                                    serializer.startTag(null, "ele");
                                    {
                                        serializer.text(data.getEle());
                                    }
                                    serializer.endTag(null, "ele");
                                    serializer.startTag(null, "time");
                                    {
                                        serializer.text(data.getTime());
                                    }
                                    serializer.endTag(null, "time");
                                    serializer.startTag(null, "extensions");
                                    {
                                        // String.valueOf on these fields always yields text, so
                                        // distance, HRV and respiratoryRate elements are never
                                        // empty, unlike string fields passed to writeTag.
                                        writeTrackPointExtension(data, serializer);
                                        writeTag(String.valueOf(data.distance), "distance", serializer);
                                        writeTag(String.valueOf(data.hrv), "HRV", serializer);
                                        writeTag(String.valueOf(data.respiratoryRate), "respiratoryRate", serializer);
                                    }
                                    serializer.endTag(null, "extensions");
                                }
                                serializer.endTag(null, "trkpt");
                            }
                        }
                    }
                    serializer.endTag(null, "trkseg");
                }
                serializer.endTag(null, "trk");
            }
            serializer.endTag(null, "gpx");
            serializer.endDocument();
            // Set only after endDocument succeeds; any earlier IOException leaves result null.
            result = gpxFile.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the stream on both success and failure; a close error is
            // only printed and does not change the returned path.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * A null or empty value still produces the element, just with no text. On reading, nextText
     * returns "" for it, which readGpx's isEmpty checks skip.
     */
    private static void writeTag(String value, String tag, XmlSerializer serializer) throws IOException {
        serializer.startTag(null, tag);
        if (!TextUtils.isEmpty(value)) {
            serializer.text(value);
        }
        serializer.endTag(null, tag);
    }

    /**
     * Returns the bean created at the first event, filled from every recognized element. Numeric
     * fields go through parseInt, parseLong, parseFloat or parseDouble, so non-numeric text such
     * as "72.5" for hr throws NumberFormatException out of this method. The caller owns the
     * stream; it is not closed here.
     */
    public static RidingBookBean readGpx(InputStream in) throws IOException, XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "UTF-8");
        int eventType = parser.getEventType();
        RidingBookBean routesBean = null;
        List<RidingBookBean.GpxRidingData> listRiding = null;
        RidingBookBean.GpxRidingData ridingData = null;
        // Inside a track segment, "time" and "distance" belong to the current point
        boolean isTrkseg = false;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    routesBean = new RidingBookBean();
                    break;
                case XmlPullParser.START_TAG:
                    // Fallback so routesBean exists even if the first event seen is already a
                    // start tag.
                    if (routesBean == null) {
                        routesBean = new RidingBookBean();
                    }
                    // Matching is by tag name alone, not by position, so a repeated element
                    // overwrites the field and the last one read wins. Tags with no case, such as
                    // gpx, metadata, link, text, extensions, version and device, are skipped while
                    // their children are still visited.
                    String tag = parser.getName();
                    switch (tag) {
                        case "name":
                            // nextText leaves the parser on this element's END_TAG, and the
                            // parser.next at the bottom of the loop moves past it, so END_TAG
                            // handling never sees elements read this way.
                            routesBean.setName(parser.nextText());
                            break;
                        case "src":
                            routesBean.src = parser.nextText();
                            break;
                        case "desc":
                            routesBean.setDesc(parser.nextText());
                            break;
                        case "type":
                            routesBean.type = parser.nextText();
                            break;
                        // The metadata time comes before any trkseg, so it becomes the record
                        // time. Inside a segment each time goes to the current point, and a time
                        // that arrives after a point has closed is dropped.
                        case "time": {
                            String timeStr = parser.nextText();
                            if (!isTrkseg) {
                                routesBean.setTime(timeStr);
                            } else {
                                if (ridingData != null) {
                                    ridingData.setTime(timeStr);
                                }
                            }
                            break;
                        }
                        case "trkpt":
                            ridingData = new RidingBookBean.GpxRidingData();
                            // Attributes are taken by position, e.g. <trkpt lat="31.2"
                            // lon="121.5"> gives lat "31.2" and lon "121.5", passed to MyLatLng as
                            // strings.
                            ridingData.setPoints(new RidingBookBean.MyLatLng(parser.getAttributeValue(0), parser.getAttributeValue(1)));
                            break;
                        case "ele":
                            // An ele outside any open point is ignored.
                            if (ridingData != null) {
                                ridingData.setEle(parser.nextText());
                            }
                            break;
                        case "trkseg":
                            // Each trkseg starts a fresh list, so a second segment in the same
                            // track replaces the points collected for the first.
                            isTrkseg = true;
                            listRiding = new ArrayList<>();
                            break;

                        case "hr": {//gpxtpx:hr
                            String hrStr = parser.nextText();
                            if (ridingData != null && !TextUtils.isEmpty(hrStr)) {
                                ridingData.hr = Integer.parseInt(hrStr);
                            }
                        }
                        break;
                        case "cad": {//gpxtpx:cad
                            String cadStr = parser.nextText();
                            if (ridingData != null && !TextUtils.isEmpty(cadStr)) {
                                ridingData.cad = Integer.parseInt(cadStr);
                            }
                        }
                        break;
                        case "speed": {//gpxtpx:speed
                            String speedStr = parser.nextText();
                            if (ridingData != null && !TextUtils.isEmpty(speedStr)) {
                                ridingData.speed = Float.parseFloat(speedStr);
                            }
                            break;

                        }
                        // The record distance is kept as the raw string, while a point distance is
                        // parsed to a double. Empty text is skipped in both cases.
                        case "distance": {//distance
                            String distanceStr = parser.nextText();
                            if (!TextUtils.isEmpty(distanceStr)) {
                                if (!isTrkseg) {
                                    routesBean.setDistance(distanceStr);
                                } else {
                                    if (ridingData != null) {
                                        ridingData.distance = Double.parseDouble(distanceStr);
                                    }
                                    break;
                                }
                                break;
                            }
                        }
                        break;
                        case "HRV": {
                            String hrvStr = parser.nextText();
                            if (ridingData != null && !TextUtils.isEmpty(hrvStr)) {
                                ridingData.hrv = Integer.parseInt(hrvStr);
                            }
                        }
                        break;
                        case "respiratoryRate": {
                            String resStr = parser.nextText();
                            if (ridingData != null && !TextUtils.isEmpty(resStr)) {
                                ridingData.respiratoryRate = Float.parseFloat(resStr);
                            }
                        }
                        break;
                        case "timeConsuming": {
                            String timeStr = parser.nextText();
                            if (!TextUtils.isEmpty(timeStr)) {
                                // Durations are parsed as long, so a decimal value such as "12.5"
                                // throws.
                                routesBean.timeConsuming = Long.parseLong(timeStr);
                            }
                        }
                        break;
                        case "timePause": {
                            String timePause = parser.nextText();
                            if (!TextUtils.isEmpty(timePause)) {
                                routesBean.timePause = Long.parseLong(timePause);
                            }
                        }
                        break;
                        case "avgSpeed": {
                            String avgSpeed = parser.nextText();
                            if (!TextUtils.isEmpty(avgSpeed)) {
                                routesBean.avgSpeed = Float.parseFloat(avgSpeed);
                            }
                        }
                        break;
                        case "maxSpeed": {
                            String maxSpeed = parser.nextText();
                            if (!TextUtils.isEmpty(maxSpeed)) {
                                routesBean.maxSpeed = Float.parseFloat(maxSpeed);
                            }
                        }
                        break;
                        case "posType": {
                            String posType = parser.nextText();
                            if (!TextUtils.isEmpty(posType)) {
                                routesBean.posType = Integer.parseInt(posType);
                            }
                        }
                        break;
                        case "mapType": {
                            String mapType = parser.nextText();
                            if (!TextUtils.isEmpty(mapType)) {
                                routesBean.mapType = Integer.parseInt(mapType);
                            }
                        }
                        break;
                        case "thumbURL": {
                            String thumbURL = parser.nextText();
                            if (!TextUtils.isEmpty(thumbURL)) {
                                routesBean.thumbURL = thumbURL;
                            }
                        }
                        break;
                        case "times": {
                            String times = parser.nextText();
                            if (!TextUtils.isEmpty(times)) {
                                routesBean.times = Integer.parseInt(times);
                            }
                        }
                        break;
                        case "id":
                            String id = parser.nextText();
                            // Only plain digit strings are parsed, so "-1" or "" leave id
                            // unassigned without an exception. A digit string beyond int range,
                            // such as "99999999999", passes the regex but makes parseInt throw.
                            if (!TextUtils.isEmpty(id) && id.matches("\\d+")) {
                                routesBean.id = Integer.parseInt(id);
                            }
                            break;
                    }
                    break;
                case XmlPullParser.END_TAG:
                    String endTag = parser.getName();
                    // A point is appended only once a trkseg has created the list. Clearing
                    // ridingData afterward stops later ele, hr or time values from attaching to a
                    // closed point.
                    if ("trkpt".equals(endTag)) {
                        if (listRiding != null) {
                            listRiding.add(ridingData);
                            ridingData = null;
                        }
                    } else if ("trk".equals(endTag)) {
                        isTrkseg = false;
                        if (routesBean != null) {
                            routesBean.setRidingdatas(listRiding);
                        }
                        listRiding = null;
                    }
                    break;
            }
            eventType = parser.next();
        }
        return routesBean;
    }

    /**
     * Nothing runs until subscription, and no scheduler is set here, so parsing happens on the
     * subscribing thread. The Observable emits exactly one bean and completes, or signals an
     * error; a missing file yields an empty RidingBookBean instead of an error.
     */
    public static Observable<RidingBookBean> loadBookAsync(final String filePath) {
        return Observable.create(new ObservableOnSubscribe<RidingBookBean>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<RidingBookBean> emitter) {
                File file = new File(filePath);
                if (file.exists()) {
                    // try-with-resources closes the stream on every path, since readGpx does not
                    // close it.
                    try (FileInputStream in = new FileInputStream(file)) {
                        RidingBookBean bean = readGpx(in);
                        // Falls back to an empty bean so subscribers always receive a non-null
                        // value on success.
                        if (bean != null) {
                            emitter.onNext(bean);
                        } else {
                            emitter.onNext(new RidingBookBean());
                        }
                        emitter.onComplete();
                    } catch (IOException e) {
                        e.printStackTrace();
                        emitter.onError(e);
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                        emitter.onError(e);
                    }
                } else {
                    emitter.onNext(new RidingBookBean());
                    emitter.onComplete();
                }
            }
        });
    }

    /**
     * An empty description still produces an empty desc element, keeping metadata's child layout
     * the same for every record.
     */
    private static void writeDesc(RidingBookBean bean, XmlSerializer serializer) throws IOException {
        serializer.startTag(null, "desc");
        if (!TextUtils.isEmpty(bean.getDesc())) {
            serializer.text(bean.getDesc());
        }
        serializer.endTag(null, "desc");
    }

    /**
     * Numeric fields go through String.valueOf and always carry text, while thumbURL, version,
     * device and the distance string may produce empty elements. Order inside this block is free
     * because readGpx matches by name.
     */
    private static void writeExtensions(RidingBookBean bean, XmlSerializer serializer) throws IOException {
        serializer.startTag(null, "extensions");
        {
            writeTag(String.valueOf(bean.id), "id", serializer);
            writeTag(bean.getDistance(), "distance", serializer);
            writeTag(String.valueOf(bean.timeConsuming), "timeConsuming", serializer);
            writeTag(String.valueOf(bean.timePause), "timePause", serializer);
            writeTag(String.valueOf(bean.avgSpeed), "avgSpeed", serializer);
            writeTag(String.valueOf(bean.maxSpeed), "maxSpeed", serializer);

            writeTag(String.valueOf(bean.posType), "posType", serializer);
            writeTag(String.valueOf(bean.mapType), "mapType", serializer);
            writeTag(bean.thumbURL, "thumbURL", serializer);
            writeTag(String.valueOf(bean.times), "times", serializer);

            writeTag(bean.version, "version", serializer);
            writeTag(bean.device, "device", serializer);
        }
        serializer.endTag(null, "extensions");
    }

    /**
     * Writes desc, a link whose href and text are both chosen by AppFlags.useSecondaryBrand, and
     * the workout start time. Because this time comes before any trkseg, readGpx reads it back as
     * the record time.
     */
    private static void writeMetadata(RidingBookBean bean, XmlSerializer serializer) throws IOException {
        serializer.startTag(null, "metadata");
        {
            writeDesc(bean, serializer);
            serializer.startTag(null, "link");
            {
                if (AppFlags.useSecondaryBrand) {
                    serializer.attribute(null, "href", "https://www.northwind.example/res/appdown/smart_riding.html");
                } else {
                    serializer.attribute(null, "href", "https://www.northwind.example/english/tech/ridingapp.html");
                }

                serializer.startTag(null, "text");
                if (AppFlags.useSecondaryBrand) {
                    serializer.text("Southwind Riding App");
                } else {
                    serializer.text("Northwind Riding App");
                }
                serializer.endTag(null, "text");
            }
            serializer.endTag(null, "link");
            serializer.startTag(null, "time");
            {
                serializer.text(bean.startWorkoutTime);
            }
            serializer.endTag(null, "time");
        }
        serializer.endTag(null, "metadata");
    }

    /**
     * The prefixed names are written as literal tag names with a null namespace; the gpxtpx prefix
     * is bound only by the xmlns:gpxtpx attribute in writeHeader.
     */
    private static void writeTrackPointExtension(RidingBookBean.GpxRidingData data, XmlSerializer serializer) throws IOException {
        serializer.startTag(null, "gpxtpx:TrackPointExtension");
        {
            writeTag(String.valueOf(data.hr), "gpxtpx:hr", serializer);
            writeTag(String.valueOf(data.cad), "gpxtpx:cad", serializer);
            writeTag(String.valueOf(data.speed), "gpxtpx:speed", serializer);
        }
        serializer.endTag(null, "gpxtpx:TrackPointExtension");
    }

    /**
     * Namespaces are declared as plain attributes on the root rather than through setPrefix. The
     * root is left open, and all attributes must be written before the caller adds any child.
     */
    private static void writeHeader(XmlSerializer serializer) throws IOException {
        serializer.startTag(null, "gpx");
        serializer.attribute(null, "xmlns", "http://www.topografix.com/GPX/1/1");
        serializer.attribute(null, "xmlns:gpxtpx", "http://www.garmin.com/xmlschemas/TrackPointExtension/v2");
        serializer.attribute(null, "xmlns:topografix", "http://www.topografix.com/GPX/Private/TopoGrafix/0/1");
        serializer.attribute(null, "xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
        serializer.attribute(null, "creator", "northwind");
        serializer.attribute(null, "version", "1.0");
        serializer.attribute(null, "xsi:schemaLocation",
                "http://www.topografix.com/GPX/1/1 http://www.topografix.com/GPX/1/1/gpx.xsd " +
                        "http://www.garmin.com/xmlschemas/TrackPointExtension/v2 http://www.garmin.com/xmlschemas/TrackPointExtensionv2.xsd");
    }
}
