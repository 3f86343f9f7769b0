/*
 * Keeps a per-install UUID string in two places, a preference entry and an XML file under the
 * storage root, and repairs either copy from the other. ensureInstallId treats a 36-character
 * preference value as authoritative and rewrites the file when it differs. Otherwise it copies a
 * 36-character file value into preferences, and only when neither copy holds one does it generate
 * a new random UUID and write it to both. getInstallId reads both copies and runs that repair
 * whenever they disagree or the preference value is not 36 characters long. getInstance replaces
 * the stored context on every call.
 */
package cn.velvinor.service.iydsys;

import android.content.Context;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class InstallIdManager {
    private static InstallIdManager instance = null;
    private static Context appContext;

    protected static InstallIdManager getInstance(Context ctx) {
        if (instance == null) {
            instance = new InstallIdManager();
        }
        appContext = ctx;
        return instance;
    }

    /**
     * Both paths are rebuilt from StoragePaths.getRootDir for the current context on each call.
     */
    private String getInstallDir() {
        return StoragePaths.getRootDir(appContext) + "/.iydsys/install_id/";
    }

    private String getInstallFile() {
        return StoragePaths.getRootDir(appContext) + "/.iydsys/install_id/setting.xml";
    }

    private String generateUuid() {
        UUID uid = UUID.randomUUID();
        return uid.toString();
    }

    /**
     * Returns an empty string when the file is missing or cannot be parsed, and otherwise the text
     * of the last install_id tag.
     */
    private String readInstallIdFile() {
        String installId = "";
        File installFile = new File(getInstallFile());
        if (!installFile.exists()) {
            return installId;
        }
        InputStream is = null;
        try {
            XmlPullParser parser = Xml.newPullParser();
            is = new FileInputStream(installFile);
            parser.setInput(is, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (parser.getName().equalsIgnoreCase("install_id")) {
                            installId = parser.nextText();
                        }
                        break;
                    case XmlPullParser.START_DOCUMENT:
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            installId = "";
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ioe) {
                }
            }
        }
        return installId;
    }

    /**
     * Failures while creating the directory, the file or the stream are ignored, so a failed write
     * can leave the file missing or empty, and later reads then return an empty string.
     */
    private void writeInstallId(String value) {
        File installDir = new File(getInstallDir());
        if (!installDir.exists()) {
            installDir.mkdirs();
        }
        File installFile = new File(getInstallFile());
        try {
            if (installFile.exists()) {
                installFile.delete();
            }
            installFile.createNewFile();
        } catch (IOException ioe) {
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(installFile);
        } catch (FileNotFoundException fnfe) {
        }
        XmlSerializer serializer = Xml.newSerializer();
        try {
            serializer.setOutput(fos, "UTF-8");
            // Writes setting wrapping a single install_id element, the shape readInstallIdFile
            // looks for.
            serializer.startDocument(null, Boolean.valueOf(true));
            serializer.startTag(null, "setting");
            serializer.startTag(null, "install_id");
            serializer.text(value);
            serializer.endTag(null, "install_id");
            serializer.endTag(null, "setting");
            serializer.endDocument();
            serializer.flush();
        } catch (Exception e) {
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ioe) {
                }
            }
        }
    }

    /**
     * For example, if preferences hold a valid id but the file was deleted, fileValue is empty, so
     * ensureInstallId rewrites the file and the same preference value is returned.
     */
    protected String getInstallId() {
        String prefValue = PrefsUtil.getStringIn(appContext, "installID", "install_id");
        String fileValue = readInstallIdFile();
        if (prefValue.length() != 36 || !prefValue.equals(fileValue))
        {
            ensureInstallId();
            prefValue = PrefsUtil.getStringIn(appContext, "installID", "install_id");
        }
        return prefValue;
    }

    // A valid install id is a 36-character UUID string kept both in preferences and in a file.
    protected boolean ensureInstallId() {
        boolean ensured = false;
        String prefValue = PrefsUtil.getStringIn(appContext, "installID", "install_id");
        String fileValue = readInstallIdFile();
        // A valid preference value wins; a file holding a different or older id is overwritten
        // with it, and the result is true whether or not that write succeeded.
        if (prefValue.length() == 36) {
            if (!prefValue.equals(fileValue)) {
                writeInstallId(prefValue);
            }
            ensured = true;
        } else {
            // A valid file copy is restored into preferences, and the result depends only on that
            // preference write.
            if (fileValue.length() == 36) {
                ensured = PrefsUtil.putStringIn(appContext, "installID", "install_id", fileValue);
            } else {
                // Neither copy is valid, so a fresh random UUID, always 36 characters as a string,
                // goes to both; only the preference write decides the result.
                String uid = generateUuid();
                writeInstallId(uid);
                ensured = PrefsUtil.putStringIn(appContext, "installID", "install_id", uid);
            }
        }
        return ensured;
    }
}
