/*
 * Base state whose identity is its runtime class name: two State objects are equal when their
 * classes have the same name.
 */
package com.obronex.medusa.core.statemachine;

public abstract class State implements IState {

    @Override
    public String toString() {
        return this.getClass().getName();
    }

    @Override
    public boolean equals(Object object) {
        return object instanceof State && toString().equals(object.toString());
    }
}
