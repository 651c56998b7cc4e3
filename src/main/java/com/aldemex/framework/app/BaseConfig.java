package com.aldemex.framework.app;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

import java.io.File;

/**
 * Static app settings: a debug flag fixed to false, the app storage directory path, the
 * shared-preferences file name, and MD5-based naming for image cache files.
 */
public class BaseConfig {



    /**
     * 是否为调试模式
     *
     * @return boolean
     */
    public static boolean isDebug() {
        return false;
    }

    public static final String getImageCacheFileName(String fileName) {
        // Creates a new generator on each call; the same input name always produces the same
        // hashed file name.
        Md5FileNameGenerator generator = new Md5FileNameGenerator();
        return generator.generate(fileName);
    }

    private static final String APP_NAME = "lorrilio";

    private static final String ROOT_DIR_NAME = "dcy";

    /**
     * With "/" as the separator this is "/dcy/lorrilio".
     */
    public static final String APP_DIR_PATH = File.separator + ROOT_DIR_NAME + File.separator + APP_NAME;


    // 共享存储
    public static final String SHARE_PREFS_NAME = "ENGINEER_SHARE_PERFS";
}
