package com.dallania.privacy;

import org.json.JSONArray;

/**
 * Texts of the privacy dialog, parsed from the config's modalConfig, and its agreements.
 */
public class DialogInfo {
    public static String dialogTitle, dialogDesc, exitButton, cancelButton, agreeButton, disagreeButton;
    public static String warningTitle, warningDesc, resetAndExitButton;
    public static JSONArray protocolsDataJson = new JSONArray();
}
