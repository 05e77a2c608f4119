/*
 * Stand-in for the Redis helper of the springside library the portal was built on (not served by
 * any registry): only the members the portal calls, handing on to jedis.
 */
package org.springside.modules.nosql.redis;

import java.util.List;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;

/** String commands on Redis; each call borrows a connection from the pool and gives it back. */
public class JedisTemplate {

    private final JedisPool jedisPool;

    public JedisTemplate(JedisPool jedisPool) {
        this.jedisPool = jedisPool;
    }

    /** The value of the key, or null. */
    public String get(String key) {
        try (Jedis jedis = jedisPool.getResource()) {
            return jedis.get(key);
        }
    }

    public void set(String key, String value) {
        try (Jedis jedis = jedisPool.getResource()) {
            jedis.set(key, value);
        }
    }

    /** Sets the value with an expiry; note the order: key, value, seconds. */
    public void setex(String key, String value, int seconds) {
        try (Jedis jedis = jedisPool.getResource()) {
            jedis.setex(key, (long) seconds, value);
        }
    }

    /** The values of the keys in key order, null for missing ones. */
    public List<String> mget(String... keys) {
        try (Jedis jedis = jedisPool.getResource()) {
            return jedis.mget(keys);
        }
    }
}
