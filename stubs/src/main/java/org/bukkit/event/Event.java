// Stand-in for the server API (org.bukkit.event.Event), with the cancelled flag of every event kept here.
package org.bukkit.event;

public abstract class Event {
    /**
     * Every event can be cancelled here; in Bukkit only events implementing Cancellable carry this
     * flag.
     */
    private boolean cancelled;

    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean v) { cancelled = v; }
}
