/*
 * Stand-in for Google Caja's Job (not served by any registry), declared from how
 * Apache Shindig 2.5.2 uses it: ModuleCache stores lists of jobs and copies them with clone().
 */
package com.google.caja.plugin;

/** A unit of work of the cajoling pipeline. */
public class Job implements Cloneable {

    @Override
    public Job clone() {
        try {
            return (Job) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
