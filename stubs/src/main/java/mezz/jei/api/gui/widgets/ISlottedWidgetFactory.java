// Stand-in for JEI's ISlottedWidgetFactory: a widget that takes over the slots given to it.
package mezz.jei.api.gui.widgets;

public interface ISlottedWidgetFactory<R> {
}
