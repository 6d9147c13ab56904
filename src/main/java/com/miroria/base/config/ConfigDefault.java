/*
 * Works out which bundled default config asset applies to this device and warns at construction if
 * that asset is absent. The asset is named after the partner, with a tablet suffix when the
 * is_tablet resource is true. ensureDefaultConfig reads that asset as text and turns each pair of
 * hex digits into a character. It then Base64-decodes the result into the config string and stores
 * it through ConfigSettings. The filename is fixed once in the constructor and shared by the
 * existence check and the reader, so both always look at the same asset.
 */
package com.miroria.base.config;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Base64;

import com.miroria.base.web.HostUtils;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * For catch default config json from assets.
 */
class ConfigDefault {

    /**
     * Appended on tablets, so partner name foo gives asset foo_tablet.
     */
    private static final String CONFIG_FILE_TABLET_POSTFIX = "_tablet";

    @NonNull
    private final Context mContext;
    @NonNull
    private final ConfigSettings mSettings;
    @NonNull
    private final String mDefaultConfigFilename;

    ConfigDefault(@NonNull Context context, @NonNull ConfigSettings settings) {
        mContext = context;
        mSettings = settings;

        final String partnerName = HostUtils.getPartnerName(mContext);
        if (isTablet(mContext)) {
            mDefaultConfigFilename = partnerName + CONFIG_FILE_TABLET_POSTFIX;
        } else {
            mDefaultConfigFilename = partnerName;
        }

        // Any exception from the check is caught here, so construction still completes when the
        // asset is missing or cannot be listed.
        checkDefaultConfigExists();
    }

    private void checkDefaultConfigExists() {
        try {
            if (!isAssetsFileExists(mDefaultConfigFilename)) {
                logPriorityError("Default config is missing");
            }
        } catch (Exception e) {
            logPriorityError("Default config check error");
        }
    }

    /**
     * Load config json from assets and save it as default.
     *
     * @return {@link Completable} with the result.
     */
    public Completable ensureDefaultConfig() {
        // A missing asset, or an error while listing, empties the filter, and toSingle then fails
        // with NoSuchElementException, so the Completable errors and nothing is saved. String::new
        // decodes the Base64 bytes with the platform default charset, and the one-argument
        // saveConfig records no app version with this default.
        return Single.just(mDefaultConfigFilename)
                .filter(filename -> {
                    try {
                        return isAssetsFileExists(filename);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                })
                .toSingle()
                .map(filename -> {
                    try {
                        return readFileFromAssets();
                    } catch (Exception e) {
                        return null;
                    }
                })
                .map(this::hexToAscii)
                .map(hexString -> Base64.decode(hexString, Base64.DEFAULT))
                .map(String::new)
                .doOnSuccess(mSettings::saveConfig)
                .ignoreElement();
    }

    @NonNull
    public String hexToAscii(@NonNull String hexString) {
        StringBuilder output = new StringBuilder();
        // Reads two characters per step and parses them as base 16, so 6869 becomes hi. The input
        // must have even length, because an odd trailing digit makes substring throw.
        for (int i = 0; i < hexString.length(); i += 2) {
            String str = hexString.substring(i, i + 2);
            output.append((char) Integer.parseInt(str, 16));
        }

        return output.toString();
    }

    // check if file exists in assets
    public boolean isAssetsFileExists(@NonNull String filepath) throws IOException {
        // The path is split into folder and name because AssetManager.list only lists the entries
        // of one folder. A bare name such as foo_tablet has no parent, so the assets root is
        // listed.
        final File tempFile = new File(filepath);

        final String filename = tempFile.getName();
        final String parentName = tempFile.getParent() == null ? "" : tempFile.getParent();
        final String[] files = mContext.getAssets().list(parentName);

        if (files != null) {
            for (String file : files) {
                // Exact, case-sensitive match on the entry name.
                if (file.equals(filename)) {
                    return true;
                }
            }
        }

        return false;
    }

    // load encoded config file content from assets
    @NonNull
    private String readFileFromAssets() throws IOException {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(
                    new InputStreamReader(mContext.getAssets().open(mDefaultConfigFilename)));

            // do reading, usually loop until end of file reading
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined without separators, so line breaks in the asset never reach the
                // hex decoder.
                stringBuilder.append(line);
            }

            return stringBuilder.toString();

        } finally {
            closeQuietly(reader);
        }
    }

    private static void closeQuietly(@Nullable Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ignored) {
            // Ignore unimportant stream close errors.
        }
    }

    private static boolean isTablet(@NonNull Context context) {
        // Looks the bool up by name in the app's own package. getIdentifier returns 0 when no such
        // resource exists, and getBoolean then throws Resources.NotFoundException.
        return (context.getResources()
                .getBoolean(context.getResources().getIdentifier("is_tablet", "bool", context.getPackageName())));
    }

    private static void logPriorityError(@NonNull String error) {
    }
}
