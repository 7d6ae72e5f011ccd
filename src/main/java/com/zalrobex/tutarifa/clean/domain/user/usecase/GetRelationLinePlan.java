/*
 * Reads relation-line-plan records from a user-info repository, either blocking on the caller's
 * thread or asynchronously through callbacks. Each asynchronous request starts a fresh Thread
 * whose Runnable queries the repository, then wraps the result in a second Runnable posted to the
 * main Looper, so the callback runs on the UI thread. The repository is the only shared state, and
 * every worker thread of every request reads it, so concurrent requests reach it from several
 * threads at once.
 */
package com.zalrobex.tutarifa.clean.domain.user.usecase;

import android.os.Handler;
import android.os.Looper;

import com.zalrobex.tutarifa.clean.domain.user.model.RelationLinePlanReadable;
import com.zalrobex.tutarifa.clean.domain.user.repository.UserInfoRepository;
import com.zalrobex.tutarifa.clean.repository.statistics.internet_data.user_data.UserInfoRepositoryFactory;

import java.util.List;

public class GetRelationLinePlan {
    private final UserInfoRepository userInfoRepository;

    public GetRelationLinePlan() {
        this(UserInfoRepositoryFactory.createRepository());
    }

    /**
     * Lets a different repository implementation be supplied; the no-argument constructor
     * delegates here with the factory-built one.
     */
    public GetRelationLinePlan(UserInfoRepository userInfoRepository) {
        this.userInfoRepository = userInfoRepository;
    }

    /**
     * Blocking variant: runs the query on whatever thread calls it and returns the list directly.
     */
    public List<RelationLinePlanReadable> getRelationLinePlanListGroupedByDate(boolean ascendingOrder) {
        return userInfoRepository.getAllGroupedByDate(ascendingOrder);
    }

    /**
     * Returns at once; the list arrives later through callback on the main thread. Each call
     * spawns its own unpooled thread, so several concurrent calls may complete in any order.
     */
    public void getRelationLinePlanListGroupedByDate(Callbacks.RelationLinePlanListCallback callback, boolean ascendingOrder) {
        new Thread(new GetRelationLinePlanList(callback, ascendingOrder)).start();
    }



    /**
     * Blocking variant of the current-plan lookup, run on the calling thread.
     */
    public RelationLinePlanReadable getCurrentRelationLinePlan() {
        return userInfoRepository.getCurrent();
    }

    public void getCurrentRelationLinePlan(Callbacks.RelationLinePlanCallback callback) {
        new Thread(new GetSingleRelationLinePlan(callback)).start();
    }

    /**
     * Runs on the worker thread, so the repository query happens off the UI thread and only the
     * finished list crosses to the main Looper. A Handler bound to the main Looper is created per
     * call, which works even though the worker thread has no Looper. If the repository throws
     * here, the worker thread dies and the callback is never invoked.
     */
    private void relationLinePlanListGroupedByDateLoaded(Callbacks.RelationLinePlanListCallback callback, boolean ascendingOrder) {
        List<RelationLinePlanReadable> relationLinePlanList = userInfoRepository.getAllGroupedByDate(ascendingOrder);
        new Handler(Looper.getMainLooper()).post(new RelationLinePlanListLoaded(callback, relationLinePlanList));
    }

    /**
     * Same hand-off as the list case, for a single result that may be whatever getCurrent returns,
     * including null.
     */
    private void relationLinePlanLoaded(Callbacks.RelationLinePlanCallback callback) {
        RelationLinePlanReadable current = userInfoRepository.getCurrent();
        new Handler(Looper.getMainLooper()).post(new RelationLinePlanLoaded(callback, current));
    }

    /**
     * Worker-side step: carries the request arguments onto the background thread.
     */
    private class GetRelationLinePlanList implements Runnable {

        private boolean ascendingOrder;
        private Callbacks.RelationLinePlanListCallback callback;

        public GetRelationLinePlanList(Callbacks.RelationLinePlanListCallback callback, boolean ascendingOrder) {
            this.callback = callback;
            this.ascendingOrder = ascendingOrder;
        }

        @Override
        public void run() {
            relationLinePlanListGroupedByDateLoaded(callback, ascendingOrder);
        }
    }

    /**
     * UI-side step: only delivers the already-loaded list and does no repository work.
     */
    private class RelationLinePlanListLoaded implements Runnable {

        private List<RelationLinePlanReadable> relationLinePlanReadableList;
        private Callbacks.RelationLinePlanListCallback callBack;

        public RelationLinePlanListLoaded(Callbacks.RelationLinePlanListCallback callBack, List<RelationLinePlanReadable> relationLinePlanReadableList) {
            this.callBack = callBack;
            this.relationLinePlanReadableList = relationLinePlanReadableList;
        }

        @Override
        public void run() {
            callBack.relationLinePlanListLoaded(relationLinePlanReadableList);
        }
    }

    private class GetSingleRelationLinePlan implements Runnable {

        private Callbacks.RelationLinePlanCallback callback;

        public GetSingleRelationLinePlan(Callbacks.RelationLinePlanCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            relationLinePlanLoaded(callback);
        }
    }

    private class RelationLinePlanLoaded implements Runnable {

        private RelationLinePlanReadable relationLinePlanReadable;
        private Callbacks.RelationLinePlanCallback callBack;

        public RelationLinePlanLoaded(Callbacks.RelationLinePlanCallback callBack, RelationLinePlanReadable relationLinePlanReadable) {
            this.callBack = callBack;
            this.relationLinePlanReadable = relationLinePlanReadable;
        }

        @Override
        public void run() {
            callBack.relationLinePlanLoaded(relationLinePlanReadable);
        }
    }

    /**
     * Each successful asynchronous request invokes its callback exactly once.
     */
    public static class Callbacks {

        public interface RelationLinePlanCallback {
            //All methods are executed in the UI thread
            void relationLinePlanLoaded(RelationLinePlanReadable relationLinePlan);
        }

        public interface RelationLinePlanListCallback {
            //All methods are executed in the UI thread
            void relationLinePlanListLoaded(List<RelationLinePlanReadable> relationLinePlanList);
        }
    }
}
