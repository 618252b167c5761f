/*
 * Holds one Spring bean definition for the cycle check: its id, the id it redirects to through a
 * target property, an optional parent id, and a Tote of referenced beans keyed by id. setId and
 * setTarget return this so stubs can be built in one chained call.
 */
package com.lanveria.gradle.spring.runners;

import com.lanveria.Tote;
import com.lanveria.utils.merge.Merge;

public class Bean {

    Tote refs = new Tote();

    String id = "";
    String target = "";
    private String parent = "";

    /**
     * The value may be null for an id declared in no bean of the same file; the check looks beans
     * up by key.
     */
    public Bean addRef(String id, Bean bean) {
        refs.add(id, bean);
        return this;
    }

    public Tote getRefs() {
        return refs;
    }

    public void mergeRefs(Tote refs) {
        new Merge().merge(this.refs, refs);
    }

    public String getId() {
        return id;
    }

    public String getTarget() {
        return target;
    }

    public Bean setId(String id) {
        this.id = id;
        return this;
    }

    public Bean setTarget(String target) {
        this.target = target;
        return this;
    }

    @Override
    public String toString() {
        return "id: " + id +
                "\n\ttarget: " + target +
                "\n\trefs: " + refs.size() +
                "\n-----End Of Bean-----";
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }
}
