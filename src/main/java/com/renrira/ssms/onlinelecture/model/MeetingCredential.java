package com.renrira.ssms.onlinelecture.model;

/**
 * One of the user's meeting accounts (User.meeting_credentials). No screen reads its fields yet.
 */
public class MeetingCredential {
}
