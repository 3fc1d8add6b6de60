/*
 * Mutable holder of one int column model value, set at construction and replaceable through the
 * setter.
 */
package com.galrinix.aftt.events;

public class ColumnModelEvent {
    private int columnModel;

    public ColumnModelEvent(int columnModel) {
        this.columnModel = columnModel;
    }

    public int getColumnModel() {
        return columnModel;
    }

    public void setColumnModel(int columnModel) {
        this.columnModel = columnModel;
    }
}
