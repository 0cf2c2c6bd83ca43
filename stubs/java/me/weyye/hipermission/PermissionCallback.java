// Stand-in for HiPermission's PermissionCallback: the outcome of a permission request.
package me.weyye.hipermission;

public interface PermissionCallback {

    /** The request ended with a permission still refused. */
    void onClose();

    /** Every permission asked for is granted. */
    void onFinish();

    void onDeny(String permission, int position);

    void onGuarantee(String permission, int position);
}
