package com.melvivan.model;

/**
 * A team room invitation found in the clipboard: the room number and who invites.
 */
public class InviteMember {

    public String roomNum;
    public String inviteName;
}
