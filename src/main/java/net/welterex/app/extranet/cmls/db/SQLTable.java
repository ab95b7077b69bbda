/*
 * Base for table definitions: subclasses supply the name, the column map and an optional unique
 * constraint, and toCreateQuery joins them into one CREATE TABLE IF NOT EXISTS statement.
 */
package net.welterex.app.extranet.cmls.db;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

/**
 * A table description: name, columns and an optional unique column, from which the CREATE
 * statement is built.
 */
public abstract class SQLTable {

    public abstract String getName();

    protected abstract String getUniqueConstraint();

    protected abstract Map<String, String> getColumnMapping();

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    public String toCreateQuery() {
        // Columns follow the map's iteration order; e.g. name "city", {id: INTEGER, name: TEXT}
        // and unique "name" give CREATE TABLE IF NOT EXISTS city (id INTEGER, name TEXT,
        // UNIQUE(name)).
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(getName()).append(" (");
        boolean first = true;
        for (Map.Entry<String, String> column : getColumnMapping().entrySet()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append(column.getKey()).append(' ').append(column.getValue());
            first = false;
        }
        if (getUniqueConstraint() != null) {
            sb.append(", UNIQUE(").append(getUniqueConstraint()).append(")");
        }
        return sb.append(")").toString();
    }
}
