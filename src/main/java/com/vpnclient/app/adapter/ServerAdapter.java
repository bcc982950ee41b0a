/*
 * Shows a server list in a RecyclerView, one item_server row per entry with the country name and a
 * flag drawable found by country code. Clicks go to the listener as the row's adapter position.
 * The list is kept by reference, not copied, so changes made elsewhere show only after a notify
 * call.
 */
package com.vpnclient.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldanor.cakevpn.R;
import com.jaldanor.cakevpn.core.models.Server;
import com.vpnclient.app.domain.contract.ServerClickListener;

import java.util.ArrayList;

/**
 * One row per server: its flag and country. A click reports the row's position.
 */
public class ServerAdapter extends RecyclerView.Adapter<ServerAdapter.ServerViewHolder> {
    public final ArrayList<Server> servers;
    public final ServerClickListener listener;

    public ServerAdapter(ArrayList<Server> servers, ServerClickListener listener) {
        this.servers = servers;
        this.listener = listener;
    }

    @Override
    public ServerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_server, parent, false);
        return new ServerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ServerViewHolder holder, int position) {
        Server server = servers.get(position);
        Context context = holder.itemView.getContext();
        holder.country.setText(server.getCountry());
        if (server.getCountryCode() != null) {
            // The flag drawable is named by the lower-cased country code, as MainFragment.loadFlag.
            holder.flag.setImageResource(context.getResources().getIdentifier(
                    server.getCountryCode().toLowerCase(), "drawable", context.getPackageName()));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, so a row moved since binding
                // reports where it is now. A row being removed can report NO_POSITION (-1).
                listener.onServerClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return servers.size();
    }

    public static class ServerViewHolder extends RecyclerView.ViewHolder {
        public final ImageView flag;
        public final TextView country;

        /**
         * Both views are looked up once per holder, so binding does not search the row again.
         */
        public ServerViewHolder(View itemView) {
            super(itemView);
            flag = itemView.findViewById(R.id.flag);
            country = itemView.findViewById(R.id.country);
        }
    }
}
