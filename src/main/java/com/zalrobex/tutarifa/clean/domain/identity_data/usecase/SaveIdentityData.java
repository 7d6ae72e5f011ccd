/*
 * Checks a received identity-data bundle and, when it is valid, writes its parts to the account
 * and identity repositories, either synchronously or on a new thread that reports back on the main
 * looper. Callers first choose an account with ofAccount or ofCurrentAccount, then call
 * setIdentityData on the returned executor, then run now or inBackground. The account and the data
 * are both stored on this outer instance, not on the executor, so two executors from one instance
 * overwrite each other's inputs. Invalid data is recorded to Crashlytics with the bundle
 * serialized as JSON, and is then thrown as an exception.
 */
package com.zalrobex.tutarifa.clean.domain.identity_data.usecase;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.zalrobex.tutarifa.clean.domain.AsyncCommandExecutor;
import com.zalrobex.tutarifa.clean.domain.CommandExecutor;
import com.zalrobex.tutarifa.clean.domain.auth.model.WeplanAccount;
import com.zalrobex.tutarifa.clean.domain.auth.repository.AccountRepository;
import com.zalrobex.tutarifa.clean.domain.identity_data.model.DeviceIdentityAdapter;
import com.zalrobex.tutarifa.clean.domain.identity_data.model.IdentityDataAdapter;
import com.zalrobex.tutarifa.clean.domain.identity_data.model.RelationWeplanAccountDeviceIdentityAdapter;
import com.zalrobex.tutarifa.clean.domain.identity_data.model.SimAdapter;
import com.zalrobex.tutarifa.clean.domain.identity_data.repository.IdentityDataRepository;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import timber.log.Timber;

public class SaveIdentityData<Account> {

  public static class Callbacks {

    public interface SaveIdentityDataCallback {
      void onDataSaved();

      void onDataError();
    }
  }

  private class SaveData implements Runnable {
    private Callbacks.SaveIdentityDataCallback callback;

    @Override
    public void run() {
      Runnable returnRunnable;
      // Any exception from save becomes a DataError result, including the IllegalStateException
      // raised for invalid data.
      try {
        save();
        returnRunnable = new DataSaved(callback);
      } catch (Exception e) {
        returnRunnable = new DataError(callback);
      }
      // Posting through a main-looper Handler makes the listener run on the main thread rather
      // than on this worker thread.
      Handler handler = new Handler(Looper.getMainLooper());
      handler.post(returnRunnable);
    }

    private SaveData(Callbacks.SaveIdentityDataCallback callback) {
      this.callback = callback;
    }
  }

  private static class DataError implements Runnable {
    private Callbacks.SaveIdentityDataCallback callback;

    @Override
    public void run() {
      callback.onDataError();
    }

    private DataError(Callbacks.SaveIdentityDataCallback callback) {
      this.callback = callback;
    }
  }

  private static class DataSaved implements Runnable {
    private Callbacks.SaveIdentityDataCallback callback;

    @Override
    public void run() {
      callback.onDataSaved();
    }

    private DataSaved(Callbacks.SaveIdentityDataCallback callback) {
      this.callback = callback;
    }
  }

  private final AccountRepository<Account> accountRepository;
  private final IdentityDataRepository identityDataRepository;
  private final VerifyIdentityDataReceived verifyIdentityData;

  /**
   * This field is set only by SaveIdentityExecutor.setIdentityData. If save runs before that, null
   * reaches isValid, which returns false, so the run takes the error path.
   */
  private IdentityDataAdapter identityData;

  @VisibleForTesting
  protected WeplanAccount<Account> account;

  public SaveIdentityData(AccountRepository<Account> accountRepository,
      IdentityDataRepository identityDataRepository,
      VerifyIdentityDataReceived verifyIdentityData) {
    this.accountRepository = accountRepository;
    this.identityDataRepository = identityDataRepository;
    this.verifyIdentityData = verifyIdentityData;
  }

  public IdentityDataSalvable ofAccount(WeplanAccount<Account> account) {
    // This replaces any account stored by an earlier call. The executor reads the field when it
    // runs, not when it is created.
    this.account = account;
    return new SaveIdentityExecutor();
  }

  public IdentityDataSalvable ofCurrentAccount() {
    return ofAccount(accountRepository.getCurrentAccount());
  }

  public void save() throws Exception {
    if (verifyIdentityData.isValid(identityData)){
      saveData();
    }
    else {
      notifyErrorInIdentityDataReceived();
    }
  }

  private void saveData(){
    // The writes go in a fixed order: account, billing account, device identities, sims, then
    // relations. There is no rollback, so an exception partway through leaves the earlier writes
    // in place and propagates to the caller.
    accountRepository.updateAccountData(account, identityData.getWeplanAccount());
    identityDataRepository.saveBillingAccount(identityData.getBillingAccount());
    for (DeviceIdentityAdapter item : identityData.getDeviceIdentities()) {
      identityDataRepository.saveDeviceIdentity(item);
    }
    for (SimAdapter item : identityData.getSims()) {
      identityDataRepository.saveSim(item);
    }
    for (RelationWeplanAccountDeviceIdentityAdapter item : identityData
        .getRelationWeplanAccountDeviceIdentities()) {
      identityDataRepository.saveWeplanAccountDeviceIdentity(item);
    }
  }

  @VisibleForTesting
  public void notifyErrorInIdentityDataReceived() throws Exception {
    Gson gson = new GsonBuilder().create();
    // The bundle is serialized before the exception is built, so the Crashlytics report carries
    // the exact data that failed validation.
    String identityDataJson = gson.toJson(identityData);
    Exception exception = new IllegalStateException("IdentityData is not correct");
    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
    // The custom key is set before recordException so that it is attached to this recorded
    // exception.
    crashlytics.setCustomKey("IdentityData", identityDataJson);
    crashlytics.recordException(exception);
    // The method rethrows after reporting, so now only logs the failure, while SaveData turns it
    // into onDataError.
    throw exception;
  }

  public interface IdentityDataSalvable {
    CommandExecutor<Void, Callbacks.SaveIdentityDataCallback> setIdentityData(@NonNull IdentityDataAdapter identityData);
  }

  public class SaveIdentityExecutor implements IdentityDataSalvable,
      CommandExecutor<Void, Callbacks.SaveIdentityDataCallback> {

    Callbacks.SaveIdentityDataCallback callback;

    private Callbacks.SaveIdentityDataCallback getCallback() {
      // A missing listener is replaced by a no-op, so DataSaved and DataError never call through a
      // null callback.
      return callback == null ? new EmptyCallback() : callback;
    }

    @Override
    public void inBackground() {
      // The callback is resolved when this method is called, so listening must be called before
      // inBackground for the listener to be notified.
      new Thread(new SaveData(getCallback())).start();
    }

    @Override
    public CommandExecutor<Void, Callbacks.SaveIdentityDataCallback> setIdentityData(
        @NonNull IdentityDataAdapter identityData) {
      SaveIdentityData.this.identityData = identityData;
      return this;
    }


    @Override
    public AsyncCommandExecutor listening(@NonNull Callbacks.SaveIdentityDataCallback callback) {
      this.callback = callback;
      return this;
    }

    @Override
    public Void now() {
      // Failures are only logged here. The caller gets null in both cases and cannot tell whether
      // the save succeeded.
      try{
        save();
      } catch (Exception e) {
        Timber.e(e, "Error saving IdentityData");
      }
      return null;
    }

    private class EmptyCallback implements Callbacks.SaveIdentityDataCallback {

      @Override
      public void onDataError() {

      }

      @Override
      public void onDataSaved() {

      }
    }
  }
}
