/*
 * Carries no data; only its type tells a receiver anything.
 */
package com.lorderel.LorderelStudent.entity.eventbus;

public class LiveFinishAction {

    public LiveFinishAction() {
    }
}
