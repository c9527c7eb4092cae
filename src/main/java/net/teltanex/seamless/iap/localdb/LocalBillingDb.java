/*
 * Room database for billing data that exposes three DAOs and hands out one shared instance through
 * the companion's getInstance, which builds it lazily on the first call and reuses it afterwards.
 */
package net.teltanex.seamless.iap.localdb;

import android.content.Context;

import androidx.room.RoomDatabase;

import app.common.core.billing.dao.PurchaseDao;
import app.common.core.billing.dao.PurchaseDao2;
import app.common.core.billing.dao.PurchaseStore;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class LocalBillingDb extends RoomDatabase {

    public static final net.teltanex.seamless.iap.localdb.LocalBillingDb.Companion Companion = new net.teltanex.seamless.iap.localdb.LocalBillingDb.Companion((DefaultConstructorMarker) null);
    /**
     * Volatile so that a database published by one thread is seen fully built by threads reading
     * it outside the lock.
     */
    public static volatile net.teltanex.seamless.iap.localdb.LocalBillingDb instance;

    public abstract PurchaseDao2 skuDetailsDao();

    public abstract PurchaseDao purchaseDao();

    public abstract PurchaseStore upgradeDao();

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }

        public final net.teltanex.seamless.iap.localdb.LocalBillingDb getInstance(Context context) {
            net.teltanex.seamless.iap.localdb.LocalBillingDb result = instance;
            if (result == null) {
                synchronized (this) {
                    // Checked again under the lock because another thread may have built the
                    // database while this one waited.
                    result = instance;
                    if (result == null) {
                        Context applicationContext = context.getApplicationContext();
                        RoomDatabase.Builder builder = androidx.room.Room.databaseBuilder(applicationContext, net.teltanex.seamless.iap.localdb.LocalBillingDb.class, "purchase_db");
                        // When the stored schema version has no migration path, Room drops and
                        // recreates the tables, so cached billing rows are lost instead of the
                        // open failing.
                        builder.fallbackToDestructiveMigration();
                        RoomDatabase database = builder.build();
                        result = instance = (net.teltanex.seamless.iap.localdb.LocalBillingDb) database;
                    }
                }
            }

            return result;
        }
    }
}
