package com.obneto.vpn.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.obneto.vpn.R;
import com.obneto.vpn.model.ServerConfiguration;
import com.obneto.vpn.view.activities.ChangeServerActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Adapter positions 0 and 1 are fixed header rows (suggested and fastest server); server rows
 * start at position 2, so every list index is position minus 2.
 */
public class ServerListAdapter extends RecyclerView.Adapter<ServerListAdapter.ViewHolder> {

    private final List<ServerConfiguration> servers = new ArrayList<>();
    private final ServerClickCallback callback;

    /**
     * Same contents as servers but a separate list; the diff reads old items from servers and old
     * size from this list, so both must be replaced together.
     */
    private List<ServerConfiguration> nonExpiredServers = new ArrayList<>();

    public ServerListAdapter(List<ServerConfiguration> data, ServerClickCallback callback) {
        // Servers with a negative ping are dropped before display; both lists start with identical
        // contents.
        nonExpiredServers = filterExpiredServers(data);
        servers.clear();
        servers.addAll(nonExpiredServers);
        this.callback = callback;
    }

    public interface ServerClickCallback {
        void onItemClick(ServerConfiguration server);
    }


    static class ViewHolder extends RecyclerView.ViewHolder {

        final View rootView;

        final TextView countryView;

        final TextView protocolView;

        final TextView ipAddressView;

        final TextView speedView;

        final TextView pingView;

        final ImageView flagImageView;

        final ServerClickCallback callback;

        public ViewHolder(View itemView, ServerClickCallback callback) {
            super(itemView);
            rootView = itemView;
            countryView = itemView.findViewById(R.id.tv_country_name);
            protocolView = itemView.findViewById(R.id.tv_protocol);
            ipAddressView = itemView.findViewById(R.id.tv_ip_address);
            speedView = itemView.findViewById(R.id.tv_speed);
            pingView = itemView.findViewById(R.id.tv_ping);
            flagImageView = itemView.findViewById(R.id.server_flag_image);
            this.callback = callback;
        }

        public void bind(final ServerConfiguration server) {

            final Context context = rootView.getContext();
            // Flag drawables are named by the lowercase short country code, e.g. "JP" becomes
            // ic_flag_jp.
            String countryShortLower = "ic_flag_" + server.getCountryShort().toLowerCase(Locale.ROOT);  // چون مسیر حساس به حروف کوچک و بزرگ است

            int drawableId = context.getResources().getIdentifier(countryShortLower, "drawable", context.getPackageName());

            // getIdentifier returns 0 when no drawable has that name; the row then shows the
            // layout's plain flag rather than a recycled row's flag.
            if (drawableId != 0) {
                Drawable drawable = context.getResources().getDrawable(drawableId);
                flagImageView.setImageDrawable(drawable);
            } else {
                flagImageView.setImageResource(R.drawable.ic_flag);
            }

            // تنظیم نام کشور
            countryView.setText(server.getCountry());
            protocolView.setText(server.getProtocol().toUpperCase());
            ipAddressView.setText(context.getString(R.string.format_ip_address, server.getIp_address()));
            speedView.setText(context.getString(R.string.format_speed, server.getPing_time()));
            pingView.setText("ping");

            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callback.onItemClick(server);
                }
            });
        }
    }

    /**
     * Prefers the scored or starred pick and only uses the lowest-ping server when that pick is
     * null, which happens only for an empty list.
     */
    private ServerConfiguration findSuggestedServer(List<ServerConfiguration> servers) {
        ServerConfiguration suggestedServer = findOptimalServer(servers);
        if (suggestedServer != null) {
            return suggestedServer;
        }
        return findMinPingServer(servers);
    }

    /**
     * Finds the optimal server based on score, falling back to a random starred server
     * or a random server from the list.
     *
     * @param servers the list of servers
     * @return an optimal ServerConfiguration object or null if the list is empty
     */
    private ServerConfiguration findOptimalServer(List<ServerConfiguration> servers) {
        if (servers.isEmpty()) return null;

        // Returns null only for an empty list, so on any non-empty list the starred and random
        // fallbacks below are never reached.
        ServerConfiguration maxScoreServer = findMaxScoreServer(servers);
        if (maxScoreServer != null) {
            return maxScoreServer;
        }

        List<ServerConfiguration> starredServers = findStarredServers(servers);

        if (!starredServers.isEmpty()) {
            // Pick a random starred server
            return starredServers.get(new Random().nextInt(starredServers.size()));
        } else {
            return servers.get(new Random().nextInt(servers.size()));
        }
    }

    /**
     * Finds the server with the maximum score in the list.
     *
     * @param servers the list of servers
     * @return the server with the highest score or null if the list is empty
     */
    private ServerConfiguration findMaxScoreServer(List<ServerConfiguration> servers) {
        int maxScore = Integer.MIN_VALUE;
        ServerConfiguration maxScoreServer = null;
        for (ServerConfiguration server : servers) {
            // Strict comparison keeps the first server on ties.
            if (server.getScore() > maxScore) {
                maxScore = server.getScore();
                maxScoreServer = server;
            }
        }
        return maxScoreServer;
    }

    /**
     * Finds all starred servers in the list.
     *
     * @param servers the list of servers
     * @return a list of the starred servers
     */
    private List<ServerConfiguration> findStarredServers(List<ServerConfiguration> servers) {
        List<ServerConfiguration> starredServers = new ArrayList<>();
        for (ServerConfiguration server : servers) {
            if(server.isStarred()){
                starredServers.add(server);
            }
        }
        return starredServers;
    }


    /**
     * Finds the server with the minimum ping time from the list of servers, only considering non-expired servers.
     *
     * @param servers the list of servers
     * @return the ServerConfiguration object with the minimum ping time or null if the list is empty
     */
    private ServerConfiguration findMinPingServer(List<ServerConfiguration> servers) {
        // Return null if the list is empty
        if (servers.isEmpty()) {
            return null;
        }

        // Initialize with the first server in the list
        ServerConfiguration minPingServer = servers.get(0);

        // Iterate over each server, updating minPingServer for non-expired servers only
        for (ServerConfiguration server : servers) {
            // Consider only non-expired servers and find the one with the lowest ping time
            if (server.getPing_time() >= 0 && server.getPing_time() < minPingServer.getPing_time()) {
                minPingServer = server;
            }
        }
        return minPingServer;
    }


    /**
     * Filters the provided list of servers to remove any that have a negative ping time,
     * indicating that the server is expired.
     *
     * @param servers The full list of server configurations to filter.
     * @return A filtered list of servers excluding those that are expired.
     */
    private List<ServerConfiguration> filterExpiredServers(List<ServerConfiguration> servers) {
        List<ServerConfiguration> filteredServers = new ArrayList<>();
        for (ServerConfiguration server : servers) {
            if (server.getPing_time() >= 0) {
                filteredServers.add(server);
            }
        }
        return filteredServers;
    }


    public void setServerList(List<ServerConfiguration> newServers) {

        List<ServerConfiguration> newNonExpiredServers = filterExpiredServers(newServers);
        // First fill: no diff is possible, so the rows are inserted directly after the two header
        // rows, which are already counted.
        if(servers.isEmpty()){
            servers.clear();
            servers.addAll(newNonExpiredServers);
            notifyItemRangeInserted(2,newNonExpiredServers.size());
        } else {
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffUtil.Callback() {
                @Override
                public int getOldListSize() {
                    // Both sizes include the two header rows so DiffUtil positions match adapter
                    // positions.
                    return nonExpiredServers.size() + 2;
                }

                @Override
                public int getNewListSize() {
                    return newNonExpiredServers.size() + 2;
                }

                @Override
                public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                    // Header rows only match themselves and never match a server row.
                    if (oldItemPosition == 0 || oldItemPosition == 1 || newItemPosition == 0 || newItemPosition == 1) {
                        return oldItemPosition == newItemPosition;
                    }

                    // Old items are read from servers, which is replaced only after the diff is
                    // calculated.
                    ServerConfiguration oldServer = servers.get(oldItemPosition - 2);
                    ServerConfiguration newServer = newNonExpiredServers.get(newItemPosition - 2);
                    return oldServer.equals(newServer);
                }

                @Override
                public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                    if (oldItemPosition == 0 || oldItemPosition == 1 || newItemPosition == 0 || newItemPosition == 1) {
                        return true;
                    }

                    ServerConfiguration oldServer = servers.get(oldItemPosition - 2);
                    ServerConfiguration newServer = newNonExpiredServers.get(newItemPosition - 2);
                    // A server with an unchanged identity but a new ping is rebound to refresh the
                    // ping text and colour.
                    return oldServer.equals(newServer) && oldServer.getPing_time() == newServer.getPing_time();
                }
            });

            // The list is swapped after calculating and before dispatching, so rebinds triggered
            // by the dispatch read the new data.
            servers.clear();
            servers.addAll(newNonExpiredServers);
            diffResult.dispatchUpdatesTo(this);
        }

        // getItemCount and onBindViewHolder read this list, so it must hold the new data once the
        // update has been dispatched.
        this.nonExpiredServers = newNonExpiredServers;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.server_list_item_optimal, parent, false);
        } else if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.server_list_item_fast, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.server_list_item, parent, false);
        }
        return new ViewHolder(view, callback);  // Pass the callback here
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (position == 0) {
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ServerConfiguration suggestedServer = findSuggestedServer(nonExpiredServers);
                    if (suggestedServer != null) {
                        // The labels go on a copy, so the listed server keeps its own.
                        suggestedServer = new ServerConfiguration(suggestedServer.ip_address, suggestedServer.protocol,
                                suggestedServer.country, suggestedServer.config_base64, suggestedServer.ping_time,
                                suggestedServer.country_short, suggestedServer.hostname, suggestedServer.message,
                                suggestedServer.score, suggestedServer.is_starred);
                        suggestedServer.setHostname("Suggested Server");
                        suggestedServer.setCountry("Suggested Server");
                        suggestedServer.setIp_address("Optimal Location");
                        suggestedServer.setCountryShort("opt");
                        callback.onItemClick(suggestedServer);
                    } else {
                        Toast.makeText(view.getContext(), "No valid server found, Please check your network connection", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else if (position == 1) {
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The fastest-server search lives in the activity, so this row only works when
                    // the adapter's views belong to ChangeServerActivity.
                    if (view.getContext() instanceof ChangeServerActivity) {
                        ChangeServerActivity activity = (ChangeServerActivity) view.getContext();
                        activity.findFastestServerToConnect();
                    } else {
                        Toast.makeText(view.getContext(), "Context is not ChangeServerActivity", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else if (position >= 2) {
            // Guards against a bind for a position past the current list.
            if (position - 2 < nonExpiredServers.size()) {
                ServerConfiguration server = nonExpiredServers.get(position - 2);
                holder.bind(server);

                int pingTime = (int) server.getPing_time();
                // Colour bands: below 200 green, 200 to 300 orange, above 300 red; e.g. 250 is
                // orange, 301 is red.
                if (pingTime < 0) {
                    holder.speedView.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.ping_red));
                    holder.speedView.setText("Expired");
                } else if (pingTime < 200) {
                    holder.speedView.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.ping_green));
                } else if (pingTime <= 300) {
                    holder.speedView.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.ping_orange));
                } else {
                    holder.speedView.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.ping_red));
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return nonExpiredServers.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // View types: 0 for the first header, 1 for the second, 2 for every server row.
        return Math.min(position, 2);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow position, so an id names a slot rather than a server.
        return position;
    }
}
