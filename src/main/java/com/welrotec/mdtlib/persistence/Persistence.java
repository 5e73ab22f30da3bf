/*
 * Name of the one preferences file every persistent value uses.
 */
package com.welrotec.mdtlib.persistence;

class Persistence {
    public static final String PERSISTENCE_PREFERENCES = "persistence.preferences";
}
