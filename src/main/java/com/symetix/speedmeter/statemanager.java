package com.symetix.speedmeter;

import anywheresoftware.b4a.BA;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * Keeps the settings as strings. They are read once, on first use, from a file in the app's files
 * folder, and written back by savesettings, so they survive a restart of the app.
 */
public class statemanager {
    public static Properties _settings = null;

    public static String _process_globals() throws Exception {
        // Dropping the cached settings makes the next read load the file again, as a fresh process
        // would.
        _settings = null;
        return "";
    }

    private static File _settingsfile(BA _ba) {
        return new File(_ba.context.getFilesDir(), "settings.properties");
    }

    private static Properties _loadsettings(BA _ba) throws Exception {
        // Settings are loaded once and kept. With no file yet they stay empty, so every key gives
        // its default.
        if (_settings == null) {
            _settings = new Properties();
            File file = _settingsfile(_ba);
            if (file.exists()) {
                try (FileInputStream in = new FileInputStream(file)) {
                    _settings.load(in);
                }
            }
        }
        return _settings;
    }

    public static String _getsetting(BA _ba, String _key, String _defaultvalue) throws Exception {
        return _loadsettings(_ba).getProperty(_key, _defaultvalue);
    }

    public static String _setsetting(BA _ba, String _key, String _value) throws Exception {
        // This changes only the copy in memory; nothing reaches the file until _savesettings.
        _loadsettings(_ba).setProperty(_key, _value);
        return "";
    }

    public static String _savesettings(BA _ba) throws Exception {
        try (FileOutputStream out = new FileOutputStream(_settingsfile(_ba))) {
            // Writes every key held in memory, replacing what the file held before.
            _loadsettings(_ba).store(out, null);
        }
        return "";
    }
}
