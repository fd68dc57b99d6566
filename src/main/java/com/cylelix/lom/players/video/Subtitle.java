/*
 * Describes one subtitle file by its language code, display name, file location and optional
 * training ID, and is Parcelable so that lists of it can travel in an Intent. generatedID is built
 * once from the code and training ID and then carried through parcelling. listFromArchive builds
 * instances from archived maps, turning relative file paths into server URLs. getUri resolves the
 * file to a remote URI or a local file.
 */
package com.cylelix.lom.players.video;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cylelix.lom.data.AssetsManager;
import com.cylelix.lom.data.archive.ArchivableList;
import com.cylelix.lom.data.archive.ArchivableMap;
import com.cylelix.lom.utils.configurationManager.AppConfig;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;

public class Subtitle implements Parcelable {
    
    private static final String LANGUAGE_CODE_KEY = "languageCode";

    private String localeCode;
    private String localeName;
    private String filename;
    private String generatedID;
    private String trainingID;
    
    public Subtitle(String localeCode, String localeName, String filename, String trainingID) {
        this.localeCode = localeCode;
        this.localeName = localeName;
        this.filename = filename;
        this.trainingID = trainingID;
        // String concatenation turns a null training ID into "null". For example, code "fr" with
        // no training gives "TOM-fr-null", so subtitles with the same code and training share an
        // ID.
        generatedID = "TOM" + "-" + this.localeCode + "-" + trainingID;
    }

    /**
     * Each entry's language code also serves as its display name, and its training ID is null, so
     * getUri resolves it remotely or through the shared AssetsManager.
     */
    public static List<Subtitle> listFromArchive(ArchivableList<ArchivableMap<String>> archive){
        List<Subtitle> subtitles = new ArrayList<>();
        for (ArchivableMap<String> item : archive) {
            String localeCode = item.get(LANGUAGE_CODE_KEY);
            String file = item.get("file");
            if (!file.startsWith("http")){
                AppConfig configManager = AppConfig.sharedInstance();
                HttpUrl url = HttpUrl.parse(configManager.serverScheme() + "://" + configManager.serverDomainUserData() + "/api/v3/" + file);
                file = url.toString();
            }
            subtitles.add(new Subtitle(localeCode, localeCode, file, null));
        }
        return subtitles;
    }

    public String getLocaleCode() {
        return localeCode;
    }
    
    public String getLocaleName() {
        return localeName;
    }
    
    public String getGeneratedID() {
        return generatedID;
    }

    /**
     * The order of checks decides where the file comes from: an empty name gives null, an "http"
     * prefix a parsed remote URI, and otherwise a local file from the shared or the
     * training-specific AssetsManager.
     */
    public Uri getUri() {
        if (TextUtils.isEmpty(filename)) {
            return null;
        } else if (filename.startsWith("http")) {
            return Uri.parse(filename);
        } else if (trainingID == null) {
            return Uri.fromFile(AssetsManager.Companion.sharedInstance().fileDescriptorForFile(filename));
        } else {
            return Uri.fromFile(AssetsManager.Companion.forID(trainingID).fileDescriptorForFile(filename));
        }
    }

    @Override
    public String toString() {
        return localeName;
    }
    
    public static final Parcelable.Creator<Subtitle> CREATOR = new Parcelable.Creator<Subtitle>() {
        
        @Override
        public Subtitle createFromParcel(Parcel in) {
            return new Subtitle(in);
        }
        
        @Override
        public Subtitle[] newArray(int size) {
            return new Subtitle[size];
        }
    };
    
    /**
     * Reads the fields in exactly the order writeToParcel writes them; generatedID is restored as
     * stored rather than recomputed.
     */
    protected Subtitle(Parcel in) {
        localeCode = in.readString();
        localeName = in.readString();
        filename = in.readString();
        trainingID = in.readString();
        generatedID = in.readString();
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Changing this order requires the same change in the Parcel constructor, or the fields
        // will be swapped on reading.
        dest.writeString(localeCode);
        dest.writeString(localeName);
        dest.writeString(filename);
        dest.writeString(trainingID);
        dest.writeString(generatedID);
    }
    
}
