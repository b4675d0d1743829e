/*
 * Tests GraphBase's two-way conversion between graph API types and objects of the classes in the
 * a.* packages. wrap turns such an object into its API implementation, and unwrap turns an API
 * object or class back. The tests cover single objects, arrays, listeners handed the other way,
 * maps, class lookup and equality of wrappers. They also use dynamic proxies to check every method
 * of the objects unwrap builds around API implementations such as listeners, renderers and
 * layouters.
 */
package com.intellij.openapi.graph.impl;

import a.b.*;
import a.h.r;
import a.j.h;
import a.j.p;
import a.j.x;

import com.intellij.openapi.graph.base.DataProvider;
import com.intellij.openapi.graph.base.GraphEvent;
import com.intellij.openapi.graph.base.GraphListener;
import com.intellij.openapi.graph.impl.view.Graph2DViewImpl;
import com.intellij.openapi.graph.layout.Layouter;
import com.intellij.openapi.graph.view.*;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.*;

import org.junit.Test;

import static org.junit.Assert.*;

public class GraphBaseTest {
  @Test
  public void testWrapsUnwrapsAndForwardsAListenerCall() {
    bn view = new bn();
    Object wrapped = GraphBase.wrap(view, Graph2DView.class);
    assertTrue(wrapped instanceof Graph2DViewImpl);
    assertSame(view, GraphBase.unwrap(wrapped, bn.class));
    // Arrays are wrapped element by element into the requested array type, and a null element
    // stays null.
    assertArrayEquals(new Graph2DView[]{(Graph2DView)wrapped, null}, GraphBase.wrap(new Object[]{view, null}, Graph2DView[].class));

    List<GraphEvent> events = new ArrayList<>();
    GraphListener listener = events::add;
    // In the other direction, unwrapping an API listener gives an object the test casts to h;
    // calling it must reach the lambda with the event wrapped.
    h libraryListener = (h)GraphBase.unwrap(listener, GraphListener.class);
    p event = new p();
    libraryListener.onGraphEvent(event);
    // The event the API listener receives unwraps to the very p instance that was passed in.
    assertSame(event, GraphBase.unwrap(events.get(0), p.class));
    // Wrapping that object back returns the original listener rather than a new wrapper.
    assertSame(listener, GraphBase.wrap(libraryListener, GraphListener.class));
    // A value with no known wrapper type comes back unchanged, even when Graph2DView is requested.
    assertSame("text", GraphBase.wrap("text", Graph2DView.class));
    // A subclass of bn with an extra interface still wraps to Graph2DViewImpl.
    assertTrue(GraphBase.wrap(new SerializableView(), Graph2DView.class) instanceof Graph2DViewImpl);
  }

  /** A peer subclass that also implements an interface the tables don't know. */
  private static class SerializableView extends bn implements java.io.Serializable {
  }

  @Test
  @SuppressWarnings("unchecked")
  public void testWrappingMapConvertsBothWaysAndRefusesBulkViews() {
    Map<Object, Object> peers = new HashMap<>();
    // The wrapped map converts on each call: put stores the unwrapped objects, get and containsKey
    // accept any equal wrapper, and get wraps the value it returns.
    Map<Object, Object> map = (Map<Object, Object>)GraphBase.wrap(peers, Map.class);
    bn view = new bn();
    y realizer = new y();
    map.put(GraphBase.wrap(view, Graph2DView.class), GraphBase.wrap(realizer, NodeRealizer.class));
    assertSame(realizer, peers.get(view));
    // A new Graph2DViewImpl around the same view finds the entry, because wrappers compare equal
    // when they wrap the same object.
    assertEquals(GraphBase.wrap(realizer, NodeRealizer.class), map.get(new Graph2DViewImpl(view)));
    assertTrue(map.containsKey(new Graph2DViewImpl(view)));
    assertSame(peers, GraphBase.unwrap(map, Map.class));
    // Each bulk view and putAll must throw UnsupportedOperationException; fail() raises an
    // AssertionError, which the catch lets through, if one of them returns normally.
    for (Runnable bulk : List.<Runnable>of(map::keySet, map::values, map::entrySet, () -> map.putAll(peers))) {
      try {
        bulk.run();
        fail();
      }
      catch (UnsupportedOperationException expected) {
      }
    }
  }

  @Test
  public void testClassesUnwrapThroughTheTablesOnly() {
    // A null second argument is enough when unwrapping Class objects, which are looked up in
    // GraphBase's type tables.
    assertSame(x.class, GraphBase.unwrap(DataProvider.class, null));
    assertSame(bn.class, GraphBase.unwrap(Graph2DView.class, null));
    try {
      // Runnable has no table entry, so the call must fail with the message below, thrown as
      // either an IllegalArgumentException or an AssertionError.
      GraphBase.unwrap(Runnable.class, null);
      fail();
    }
    catch (IllegalArgumentException | AssertionError e) {
      assertEquals("Can't unwrap: " + Runnable.class, e.getMessage());
    }
  }

  @Test
  public void testWrappersAreEqualWhenTheirPeersAre() {
    bn view = new bn();
    assertEquals(new Graph2DViewImpl(view), GraphBase.wrap(view, Graph2DView.class));
    assertEquals(new Graph2DViewImpl(view).hashCode(), GraphBase.wrap(view, Graph2DView.class).hashCode());
    // Wrappers of different objects are unequal even when the wrapper class is the same.
    assertNotEquals(new Graph2DViewImpl(new bn()), new Graph2DViewImpl(view));
  }

  /** The library calls each method of each proxy; the API delegate must get the call with each argument wrapped. */
  @Test
  public void testEachProxyForwardsToItsDelegate() throws Exception {
    // Each pair is an API interface and the class that unwrap is expected to return for an
    // implementation of that interface.
    Class<?>[][] pairs = {{DataProvider.class, x.class}, {NodeCellRenderer.class, an.class}, {NodeCellEditor.class, bA.class},
      {Graph2DSelectionListener.class, ag.class}, {GraphListener.class, h.class}, {Graph2DListener.class, aW.class},
      {ViewChangeListener.class, i.class}, {Drawable.class, bf.class}, {Layouter.class, r.class}};
    for (Class<?>[] pair : pairs) {
      List<Object[]> calls = new ArrayList<>();
      // The delegate records each call's name and arguments. For primitive return types it returns
      // the default value (0 or false), read from a fresh one-element array, because returning
      // null there would fail on unboxing.
      Object delegate = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{pair[0]}, (proxy, method, args) -> {
        calls.add(new Object[]{method.getName(), args == null ? new Object[0] : args});
        Class<?> type = method.getReturnType();
        return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
      });
      Object proxy = GraphBase.unwrap(delegate, pair[0]);
      assertTrue(pair[1].isInstance(proxy));
      // Each public method of the returned class is invoked once, with arguments built by
      // argument.
      for (Method method : pair[1].getMethods()) {
        Object[] args = Arrays.stream(method.getParameterTypes()).map(GraphBaseTest::argument).toArray();
        calls.clear();
        method.invoke(proxy, args);
        // Exactly one delegate call with the same name is required, so a method that forwards
        // twice, or not at all, fails the test.
        assertEquals(method.toString(), 1, calls.size());
        assertEquals(method.getName(), calls.get(0)[0]);
        Object[] received = (Object[])calls.get(0)[1];
        for (int k = 0; k < args.length; k++) {
          // Each argument the delegate received must unwrap to the exact object that was passed.
          assertSame(method.toString(), args[k], GraphBase.unwrap(received[k], null));
        }
      }
    }
  }

  /**
   * Builds one argument per parameter type: true for boolean, a y for Object, a plain EventObject,
   * a no-argument instance for classes in packages starting with "a.", and null for anything else.
   * A reflective failure fails the test as an AssertionError.
   */
  private static Object argument(Class<?> type) {
    if (type == boolean.class) return true;
    if (type == Object.class) return new y();
    if (type == EventObject.class) return new EventObject("source");
    try {
      return type.getPackageName().startsWith("a.") ? type.getConstructor().newInstance() : null;
    }
    catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }
}
