/*
 * Extends GenericWrapper with one extra JSON field, "migration", which Gson fills as a Migration
 * from the balance model package; the field stays null when the payload omits it.
 */
package com.zenretra.ilk6yil.core.rateplanmodel;

import com.zenretra.ilk6yil.core.GenericWrapper;
import com.zenretra.ilk6yil.core.balancemodel.Migration;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RegisterMigrationWrapper extends GenericWrapper {

    @SerializedName("migration")
    @Expose
    private Migration migration;

    /**
     * @return The migration
     */
    public Migration getMigration() {
        return migration;
    }

    /**
     * @param migration The migration
     */
    public void setMigration(Migration migration) {
        this.migration = migration;
    }


}
