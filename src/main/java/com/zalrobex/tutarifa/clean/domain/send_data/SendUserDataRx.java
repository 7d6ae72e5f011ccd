package com.zalrobex.tutarifa.clean.domain.send_data;

import androidx.annotation.NonNull;

import com.zalrobex.tutarifa.clean.domain.AsyncCommandExecutor;
import com.zalrobex.tutarifa.clean.domain.AsyncCommandListener;
import com.zalrobex.tutarifa.clean.domain.api.model.data.response.EmptyDataResponse;
import com.zalrobex.tutarifa.clean.domain.auth.model.BasicAccessToken;
import com.zalrobex.tutarifa.clean.domain.auth.usecase.GetAccessToken;
import com.zalrobex.tutarifa.clean.repository.auth.AccountRepositoryFactory;
import com.zalrobex.tutarifa.clean.utils.TextUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * Starts every upload type after checking the access token, and reports one combined result.
 */
public class SendUserDataRx implements AsyncCommandListener<SendUserDataRx.SendUserDataCallback> {

    private SendUserDataCallback callback;

    private SendUserDataCallback getCallback() {
        if (callback == null) {
            callback = new EmptyUserDataCallback();
        }
        return callback;
    }

    /**
     * Creates new instances on every call. SendVoipConsumption reads the current line plan while
     * it is being built here.
     */
    private static SendData[] getSendDataUsecases() {
        SendData[] sendDatas = {
                new SendCalls(),
                new SendSms(),
                new SendVoipConsumption(),
                new SendTopUps(),
                new SendAppUsage(),
                new SendInternetDataDaily(),
                new SendConsumptionSummaries()
        };
        return sendDatas;
    }

    /**
     * Requires a token that exists, has not expired and has non-empty text.
     */
    private boolean isValidToken(BasicAccessToken accessToken) {
        return accessToken != null && !accessToken.hasExpired() && !TextUtils.isEmpty(accessToken.getToken());
    }

    private void sendData() {

        // flatMap subscribes to each source without waiting for the previous one to finish, so the
        // uploads are not sequenced.
        Observable.fromArray(getSendDataUsecases())

                .flatMap(new Function<SendData, ObservableSource<EmptyDataResponse>>() {
                    @Override
                    public ObservableSource<EmptyDataResponse> apply(final SendData sendData) throws Exception {

                        return Observable.create(new ObservableOnSubscribe<EmptyDataResponse>() {
                            @Override
                            public void subscribe(final ObservableEmitter<EmptyDataResponse> emitter) throws Exception {
                                sendData
                                        .listening(new SendData.SendDataCallback() {
                                            @Override
                                            public void onDataBatchSent() {

                                            }

                                            @Override
                                            public void onAllDataSent() {
                                                // This is the only place a source completes.
                                                // onUserDataSent runs only after all seven have
                                                // completed.
                                                emitter.onComplete();
                                            }

                                            @Override
                                            public void onDataBatchSentError(String message) {
                                                // Called once per failing batch, so onError can fire
                                                // more than once. The source is not terminated here.
                                                getCallback().onError();
                                            }
                                        })
                                        .inBackground();
                            }
                        });

                    }
                })

                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object object) throws Exception {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Reached only by exceptions thrown inside the stream, not by batch errors
                        // reported through the callback above.
                        getCallback().onError();
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        getCallback().onUserDataSent();
                    }
                });

    }

    @Override
    public void inBackground() {

        new GetAccessToken<>(new AccountRepositoryFactory().createRepository())
                .ofCurrentAccount()
                .listening(new GetAccessToken.Callbacks.AccessTokenCallback() {
                    @Override
                    public void accessTokenLoaded(BasicAccessToken accessToken) {
                        // An invalid token ends the run with no callback.
                        if (isValidToken(accessToken)) {
                            sendData();
                        }
                    }
                })
                .inBackground();

    }

    @Override
    public AsyncCommandExecutor listening(@NonNull SendUserDataCallback callback) {
        this.callback = callback;
        return this;
    }

    private static class EmptyUserDataCallback implements SendUserDataCallback {

        @Override
        public void onUserDataSent() {

        }

        @Override
        public void onError() {

        }
    }

    public interface SendUserDataCallback {

        void onUserDataSent();

        void onError();
    }
}
