package com.android.spiderscan.mvp.entity;

/**
 * Request body of the bulk view point delete. No caller builds one; the app deletes by id.
 */
public class RemoveViewPorts {
}
