package com.cylelix.lom;

/**
 * Maps the build type name from BuildConfig to an environment file name; the three development
 * types share "DEV".
 */
public enum BuildType {

    DEBUG("debug", "DEV"),
    POPULATE("populate", "DEV"),
    INSTANT_RUN("instantRun", "DEV"),
    ADHOC("adhoc", "ADHOC"),
    PRODUCTION("release", "PROD");

    private String type;
    private String filename;

    BuildType(String type, String filename) {
        this.type = type;
        this.filename = filename;
    }

    /**
     * Linear match on the type string; an unknown build type falls back to PRODUCTION, and
     * "release" also resolves to PRODUCTION.
     */
    public static BuildType currentBuildType() {
        for (BuildType buildType : BuildType.values()) {
            if (BuildConfig.BUILD_TYPE.equals(buildType.type)) {
                return buildType;
            }
        }

        return PRODUCTION;
    }

    public String getFilename() {
        return filename;
    }
}
