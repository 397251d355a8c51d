/*
 * Gson model of the migration-options response: the GenericWrapper status plus one nested
 * MigrationOptions object, which stays null when the key is missing.
 */
package com.zenretra.ilk6yil.core.balancemodel;

import com.zenretra.ilk6yil.core.GenericWrapper;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MigrationOptionWrapper extends GenericWrapper {
    @Expose
    @SerializedName("migrationOptions")
    private MigrationOptions migrationOptions;

    public MigrationOptions getMigrationOptions() {
        return migrationOptions;
    }

    public void setMigrationOptions(MigrationOptions migrationOptions) {
        this.migrationOptions = migrationOptions;
    }
}
