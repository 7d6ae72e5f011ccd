/*
 * Sends an IdentityData payload through the wrapper API and turns the API response into calls on
 * an IdentityDataListener. The with method stores the payload on this instance and returns an
 * IdentityExecutor. On that executor, listening sets the listener, and inBackground passes the
 * call to the API caller's own asynchronous execution, wrapped in a SendIdentityDataCallback
 * adapter. A missing listener is replaced by a no-op, so responses are dropped rather than causing
 * a failure.
 */
package com.zalrobex.tutarifa.clean.domain.identity_data.usecase;

import androidx.annotation.NonNull;

import com.zalrobex.tutarifa.clean.domain.AsyncCommandExecutor;
import com.zalrobex.tutarifa.clean.domain.AsyncCommandListener;
import com.zalrobex.tutarifa.clean.domain.api.caller.ApiCallerFactory;
import com.zalrobex.tutarifa.clean.domain.api.caller.WrapperApi;
import com.zalrobex.tutarifa.clean.domain.api.caller.WrapperApiCalls;
import com.zalrobex.tutarifa.clean.domain.api.model.data.IdentityData;
import com.zalrobex.tutarifa.clean.domain.api.model.data.response.IdentityDataResponse;
import com.zalrobex.tutarifa.clean.domain.identity_data.model.IdentityDataAdapter;

public class SendIdentityData {

  public static class Callbacks {

    public interface IdentityDataListener {

      void onIdentityDataError();

      void onIdentityDataResponseReceived(IdentityDataAdapter identityData);

    }
  }

  public IdentityExecutor with(IdentityData identityData) {
    // The payload is stored on the outer instance, so a later call to with also changes what
    // earlier executors send if they have not run yet.
    this.identityData = identityData;
    return new IdentityExecutor();
  }

  private IdentityData identityData;
  private final WrapperApiCalls dataApi;

  public SendIdentityData() {
    // The no-argument constructor takes its API caller from ApiCallerFactory. The other
    // constructor lets a caller supply a WrapperApiCalls directly.
    this(ApiCallerFactory.create());
  }

  public SendIdentityData(WrapperApiCalls dataApi) {
    this.dataApi = dataApi;
  }

  private static class SendIdentityDataCallback implements WrapperApi.ApiResponse<IdentityDataResponse> {

    private Callbacks.IdentityDataListener callback;

    private SendIdentityDataCallback(Callbacks.IdentityDataListener callback) {
      this.callback = callback;
    }

    @Override
    public void onError(int statusCode, String errorMessage) {
      // The status code and error message are discarded, so the listener learns only that the
      // request failed.
      callback.onIdentityDataError();
    }

    @Override
    public void onSuccessfulResponse(IdentityDataResponse body) {
      // The response body is passed straight to the listener as the data it received.
      callback.onIdentityDataResponseReceived(body);
    }

  }

  public class IdentityExecutor
      implements AsyncCommandListener<Callbacks.IdentityDataListener> {

    private Callbacks.IdentityDataListener callback;

    private Callbacks.IdentityDataListener getCallback() {
      return callback == null ? new EmptyIdentityDataListener() : callback;
    }

    @Override
    public void inBackground() {
      // The payload is read from the outer field at this moment, not at the time with was called.
      dataApi.sendIdentityData(identityData)
          .listening(new SendIdentityDataCallback(getCallback()))
          .inBackground();
    }

    @Override
    public AsyncCommandExecutor listening(@NonNull Callbacks.IdentityDataListener callback) {
      this.callback = callback;
      return this;
    }

    private class EmptyIdentityDataListener implements Callbacks.IdentityDataListener {

      @Override
      public void onIdentityDataResponseReceived(IdentityDataAdapter identityDataResponse) {

      }

      @Override
      public void onIdentityDataError() {

      }
    }
  }
}
