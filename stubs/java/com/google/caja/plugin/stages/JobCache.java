/*
 * Stand-in for Google Caja's JobCache (not served by any registry), declared from how
 * Apache Shindig 2.5.2 uses it: ModuleCache extends it, ModuleCacheKey implements Key and
 * ModuleCacheKeys implements Keys.
 */
package com.google.caja.plugin.stages;

import java.util.List;

import com.google.caja.parser.ParseTreeNode;
import com.google.caja.plugin.Job;
import com.google.caja.util.ContentType;

/** Caches the jobs the cajoler produced for an input. */
public abstract class JobCache {

    /** Returns the key under which the jobs for the given input are cached. */
    public abstract Key forJob(ContentType type, ParseTreeNode node);

    /** Returns the cached jobs, or null. */
    public abstract List<? extends Job> fetch(Key key);

    public abstract void store(Key key, List<? extends Job> jobs);

    /** A cache key. */
    public interface Key {

        Keys asSingleton();
    }

    /** A set of cache keys. */
    public interface Keys extends Iterable<Key> {

        Keys union(Keys other);
    }
}
