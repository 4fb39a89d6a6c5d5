package di.component;

import app.teletext.FontHandler;

/**
 * Single-method factory that builds a component's instance from a FontHandler.
 */
public interface ComponentFactory {

    Object create(FontHandler fontHandler);
}
