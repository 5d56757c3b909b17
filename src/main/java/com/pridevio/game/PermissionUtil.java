package com.pridevio.game;

/**
 * The game's permission state: the permissions that the player refused.
 */
public class PermissionUtil {
    /**
     * Static and never assigned here, so it starts as null; readers must check for null.
     */
    public static String[] m_deniedPermissions;
}
