/*
 * Holds one integer update value, which is zero until set.
 */
package com.jalravel.wowword.models;

public class Update {

    private int update;

    public int getUpdate() {
        return update;
    }

    public void setUpdate(int update) {
        this.update = update;
    }
}
