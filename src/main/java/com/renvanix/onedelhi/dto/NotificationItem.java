/*
 * A notification's subject and message text, each a plain String with a getter and setter and no
 * checks.
 */
package com.renvanix.onedelhi.dto;

public class NotificationItem {

    /**
     * Both fields read null until set.
     */
    private String notificationSub;
    private String notificationMsg;

    public String getNotificationMsg() {
        return notificationMsg;
    }

    public void setNotificationMsg(String notificationMsg) {
        this.notificationMsg = notificationMsg;
    }

    public String getNotificationSub() {
        return notificationSub;
    }

    public void setNotificationSub(String notificationSub) {
        this.notificationSub = notificationSub;
    }
}
