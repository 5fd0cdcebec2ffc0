/*
 * Two-step module contract: init sets a module up and destroy releases it.
 */
package com.lorderel.LorderelStudent.base;

public interface ILiveModuleRules {

    void init();

    void destroy();
}
