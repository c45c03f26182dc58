/*
 * Stand-in for the result type of the licence manager of the original program (a library the
 * tree does not hold). Only the FileLoader stand-in hands it out, and that one never does.
 */
package com.evdelor;

import java.security.Principal;

public interface LoadResult {

    /** The licensee. */
    Principal getOwner();

    /** The licensed edition, an Integer. */
    Object getEdition();
}
