/*
 * Contract through which screens reach the backend. Servers and connect come back as Retrofit
 * calls for the caller to run, while sendFeedback and refreshServers return nothing, so their
 * outcome is not reported to the caller.
 */
package app.core.contract;

import com.jaldanor.cakevpn.core.models.Connection;
import com.jaldanor.cakevpn.core.models.ConnectionRequest;
import com.jaldanor.cakevpn.core.models.FeedbackRequest;
import com.jaldanor.cakevpn.core.models.Server;

import java.util.List;

import retrofit2.Call;

/**
 * The backend as the screens use it.
 */
public interface VpnRepository {

    Call<List<Server>> getServers();

    Call<Connection> connect(ConnectionRequest request);

    void sendFeedback(FeedbackRequest request);

    /** Fetches the server list in the background and stores it. */
    void refreshServers();
}
