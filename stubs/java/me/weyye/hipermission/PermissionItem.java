// Stand-in for HiPermission's PermissionItem: a runtime permission to ask for, with the name and
// icon that describe it to the user.
package me.weyye.hipermission;

public class PermissionItem {

    public final String Permission;
    public final String PermissionName;
    public final int PermissionIconRes;

    public PermissionItem(String permission, String permissionName, int permissionIconRes) {
        Permission = permission;
        PermissionName = permissionName;
        PermissionIconRes = permissionIconRes;
    }
}
