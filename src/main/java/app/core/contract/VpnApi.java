/*
 * Declares the backend's three endpoints as Retrofit calls. GET servers returns the list, POST
 * connect sends a request body and returns a Connection, and POST feedback sends a body and
 * returns nothing.
 */
package app.core.contract;

import com.jaldanor.cakevpn.core.models.Connection;
import com.jaldanor.cakevpn.core.models.ConnectionRequest;
import com.jaldanor.cakevpn.core.models.FeedbackRequest;
import com.jaldanor.cakevpn.core.models.Server;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The backend's REST calls, relative to R.string.base_url.
 */
public interface VpnApi {

    @GET("servers")
    Call<List<Server>> getServers();

    @POST("connect")
    Call<Connection> connect(@Body ConnectionRequest request);

    @POST("feedback")
    Call<Void> sendFeedback(@Body FeedbackRequest request);
}
