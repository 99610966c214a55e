package kd;

/**
 * A group of single-choice children (radio style): checking a child by its view id unchecks the
 * others. A child hands its own toggling to the group.
 */
public interface CheckableGroup {

    void check(int id);
}
