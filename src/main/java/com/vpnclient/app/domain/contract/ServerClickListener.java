/*
 * Callback that receives the zero-based adapter position of the clicked row.
 */
package com.vpnclient.app.domain.contract;

/**
 * Told which row of the server list was clicked.
 */
public interface ServerClickListener {

    void onServerClick(int position);
}
