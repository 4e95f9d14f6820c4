/*
 * A single static field holds the role. setGameRoleInfo replaces that field before checking
 * anything, so a null or partly empty role is still stored.
 */
package com.quicksdk.apiadapter.jiwang;

import android.text.TextUtils;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;

/**
 * Keeps the last role info the game gave and logs each field that pay and role submission read
 * which is empty. It throws nothing, so the caller always goes on.
 */
public class CheckGameRoleInfo {

    private static GameRoleInfo gameRoleInfo;

    public static void setGameRoleInfo(GameRoleInfo info) {
        gameRoleInfo = info;
        if (info == null) {
            Log.e(ActivityAdapter.logTag, "GameRoleInfo is null");
            return;
        }
        // Each row pairs a label with its value so that one loop can report them all.
        // TextUtils.isEmpty is true for null and "", so a role with only vipLevel unset logs one
        // line, "GameRoleInfo.vipLevel is empty". A value of " " is not reported.
        String[][] fields = {
                {"serverID", info.getServerID()},
                {"serverName", info.getServerName()},
                {"gameRoleID", info.getGameRoleID()},
                {"gameRoleName", info.getGameRoleName()},
                {"gameRoleLevel", info.getGameRoleLevel()},
                {"gameBalance", info.getGameBalance()},
                {"vipLevel", info.getVipLevel()}};
        for (String[] field : fields) {
            if (TextUtils.isEmpty(field[1])) {
                Log.e(ActivityAdapter.logTag, "GameRoleInfo." + field[0] + " is empty");
            }
        }
    }

}
