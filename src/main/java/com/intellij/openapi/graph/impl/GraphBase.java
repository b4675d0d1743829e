/*
 * Converts objects in both directions between the public graph API types under
 * com.intellij.openapi.graph and the peer graph library's objects. The wrap methods turn a peer
 * object into an API object: a Map gets a WrappingMap, a PeerWrapper yields its peer, java.lang
 * values pass through, and any other object goes into an Impl class found by findImplClass through
 * its only constructor. The unwrap methods go the other way: PeerWrapper and GraphBase yield their
 * peer, a Class is mapped through GraphManagerImpl.I2Y_CLASSES, a WrappingMap yields its map, and
 * other API objects get a new proxy from createProxy. Each proxy implements a peer interface and
 * forwards calls to its API delegate, wrapping arguments and unwrapping results with these same
 * static methods.
 */
package com.intellij.openapi.graph.impl;

import a.b.aW;
import a.b.ag;
import a.b.an;
import a.b.bA;
import a.b.bP;
import a.b.bf;
import a.b.bn;
import a.b.i;
import a.b.o;
import a.b.v;
import a.b.y;
import a.h.U;
import a.h.r;
import a.j.h;
import a.j.p;
import a.j.x;

import com.intellij.openapi.graph.PeerWrapper;
import com.intellij.openapi.graph.base.DataProvider;
import com.intellij.openapi.graph.base.GraphEvent;
import com.intellij.openapi.graph.base.GraphListener;
import com.intellij.openapi.graph.impl.builder.YBundlesInitializer;
import com.intellij.openapi.graph.layout.LayoutGraph;
import com.intellij.openapi.graph.layout.Layouter;
import com.intellij.openapi.graph.view.Drawable;
import com.intellij.openapi.graph.view.Graph2DEvent;
import com.intellij.openapi.graph.view.Graph2DListener;
import com.intellij.openapi.graph.view.Graph2DSelectionEvent;
import com.intellij.openapi.graph.view.Graph2DSelectionListener;
import com.intellij.openapi.graph.view.Graph2DView;
import com.intellij.openapi.graph.view.NodeCellEditor;
import com.intellij.openapi.graph.view.NodeCellRenderer;
import com.intellij.openapi.graph.view.NodeRealizer;
import com.intellij.openapi.graph.view.View;
import com.intellij.openapi.graph.view.ViewChangeListener;
import com.intellij.openapi.util.text.StringUtil;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.util.Collection;
import java.util.EventObject;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.event.CellEditorListener;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings({"unchecked", "SimplifiableIfStatement"})
public class GraphBase {
  public static Object _currentPeer;
  // The peer object this API wrapper stands for; unwrap returns it, and equals and hashCode are
  // based on it.
  private final Object peer;

  private static final @NonNls String GRAPH_PACKAGE = "com.intellij.openapi.graph";
  private static final @NonNls String IMPL_PACKAGE = "com.intellij.openapi.graph.impl";
  private static final @NonNls String JAVA_LANG_PACKAGE = "java.lang";
  private static final @NonNls String IMPL_SUFFIX = "Impl";
  // True when assertions are disabled for this class. Each "assert assertionsOff || cond" then
  // checks cond only with assertions on, and each "assert assertionsOff : msg" fails whenever
  // assertions are on, so the error shows up as an AssertionError before the
  // IllegalArgumentException that follows it.
  private static final boolean assertionsOff = !GraphBase.class.desiredAssertionStatus();

  static {
    // Runs once, when GraphBase is first loaded, before any wrap or unwrap call.
    YBundlesInitializer.init();
  }

  public GraphBase(Object peer) {
    this.peer = peer;
  }

  // Null maps to null. Any other value goes to wrapValue, where c is the API type the caller
  // expects.
  @Nullable
  public static Object wrap(Object o, Class c) {
    if (o == null) return null;

    return wrapValue(o, c);
  }

  // The checks run in this order. A Map target type is handled before any PeerWrapper check, so
  // even a peer wrapper is put into a WrappingMap when c is Map.
  private static Object wrapValue(Object o, Class c) {
    if (c.equals(Map.class)) {
      return new WrappingMap((Map) o);
    }

    // A PeerWrapper is one of this file's proxies, so wrapping it back returns the original API
    // object instead of nesting a new wrapper.
    if (o instanceof PeerWrapper) {
      return ((PeerWrapper) o)._getPeer();
    }

    String className = o.getClass().getName();

    // objects from java.lang are returned as is
    if (className.startsWith(JAVA_LANG_PACKAGE)) {
      return o;
    }

    Class<?> fromClass = o.getClass();

    try {
      // With c equal to Object.class, findImplClass can return null without an exception when no
      // Impl class is found by hierarchy, and the raw object is returned below.
      Class implClass = findImplClass(fromClass, c);
      if (implClass == null && c.equals(Object.class)) {
        return o; //sometimes returned object is ok
      }
      assert assertionsOff || implClass != null : "can't wrap " + o;

      // Impl classes are expected to have one public constructor that takes the peer object;
      // getConstructors order is unspecified, so a second constructor would make the choice
      // arbitrary.
      Constructor constructor = implClass.getConstructors()[0];
      assert
        assertionsOff
          || constructor.getParameterTypes().length == 1
          : "Wrong number of arguments in : " + constructor;

      return constructor.newInstance(o);
    }
    catch (Exception e) {
      assert assertionsOff : "Error while wrapping: " + o.getClass() + " into: " + c;
      throw new IllegalArgumentException("Error while wrapping: " + o.getClass() + " into: " + c, e);
    }

  }

  // Searches fromClass, then its single interface, then its superclass chain, and only then
  // derives the name from toClass. The first Impl class found wins.
  @Nullable
  private static Class findImplClass(Class<? extends Object> fromClass, Class toClass) throws ClassNotFoundException {
    String fromName = fromClass.getName();
    String toName = toClass.getName();

    if (fromName.equals("java.lang.Object")) return null;

    // Registered peer classes map to an API class, whose name is moved into the impl package. For
    // example, com.intellij.openapi.graph.base.GraphEvent gives relativeName ".base.GraphEvent"
    // and looks up com.intellij.openapi.graph.impl.base.GraphEventImpl. A missing class is ignored
    // here so the hierarchy search can go on.
    Class apiClass = GraphManagerImpl.Y2I_CLASSES.get(fromClass);
    if (apiClass != null) {
      String apiName = apiClass.getName();
      assert assertionsOff || apiName.startsWith(GRAPH_PACKAGE);
      String relativeName = apiName.substring(GRAPH_PACKAGE.length());
      String implName = IMPL_PACKAGE + relativeName + IMPL_SUFFIX;
      try {
        return Class.forName(implName);
      }
      catch (ClassNotFoundException ignored) {
      }
    }

    // Only the first interface is searched, which is why more than one interface trips the
    // assertion.
    Class[] interfaces = fromClass.getInterfaces();
    assert
      assertionsOff
      || interfaces.length <= 1
      : "Wrong class: " + fromClass;

    if (interfaces.length > 0) {
      Class implClass = findImplClass(interfaces[0], toClass);
      if (implClass != null) return implClass;
    }

    // Recursion ends at java.lang.Object, which returns null above; interfaces have a null
    // superclass, so an unmatched interface ends here and the class that implements it goes on
    // with its own superclass chain.
    if (fromClass.isInterface()) return null;
    Class implClass = findImplClass(fromClass.getSuperclass(), toClass);
    if (implClass != null) return implClass;

    // This is the fallback when nothing in the hierarchy matched. A target type outside the API
    // package yields null instead of a class name.
    if (!toName.startsWith(GRAPH_PACKAGE)) return null;

    // Nested classes get the suffix on each part. For example, toName
    // com.intellij.openapi.graph.view.Graph2DView becomes
    // com.intellij.openapi.graph.impl.view.Graph2DViewImpl, and a name such as ...graph.view.A$B
    // becomes ...graph.impl.view.AImpl$BImpl. Unlike the lookup above, a missing class here
    // propagates as ClassNotFoundException.
    String relativeName = toName.substring(GRAPH_PACKAGE.length() + 1);
    String unsuffixedName = IMPL_PACKAGE + "." + relativeName;
    String[] nameParts = unsuffixedName.split("\\$");
    String[] implParts = StringUtil.surround(nameParts, "", IMPL_SUFFIX);
    String implName = StringUtil.join(implParts, "$");

    return Class.forName(implName);
  }

  // c must be an array class, such as Graph2DView[].class. Its component type is both the element
  // type of the new array and the wrap target for each element. Null elements stay null.
  public static Object[] wrap(Object[] catalog, Class c) {
    Class componentType = c.getComponentType();
    Object[] result = (Object[]) Array.newInstance(componentType, catalog.length);

    for (int i = 0; i < catalog.length; i++) {
      result[i] = wrap(catalog[i], componentType);
    }

    return result;
  }

  // Null maps to null. paramType takes no part in the conversion.
  @Nullable
  public static Object unwrap(@Nullable Object o, Class paramType) {
    if (o == null) return null;

    return unwrapValue(o);
  }

  // The PeerWrapper check comes first, so a proxy yields its API delegate. After that, GraphBase,
  // Class and WrappingMap each yield the peer object they hold.
  private static Object unwrapValue(Object o) {
    if (o instanceof PeerWrapper) {
      return ((PeerWrapper) o)._getPeer();
    }
    if (o instanceof GraphBase) {
      return ((GraphBase) o).peer;
    }

    // A Class argument is translated to its peer class, so an API type passed as a parameter
    // reaches the peer library as the matching peer type. An unmapped class is rejected.
    if (o instanceof Class) {
      Class c = (Class) o;
      Class peerClass = lookupPeerClass(c);
      if (peerClass != null) {
        return peerClass;
      }
      assert assertionsOff : "Can't unwrap: " + o;
      throw new IllegalArgumentException("Can't unwrap: " + o);
    }
    if (o instanceof WrappingMap) {
      return ((WrappingMap) o).map;
    }

    // Any other object is taken to be an API implementation written outside the peer library and
    // is proxied by its API interface.
    return unwrapByHierarchy(o.getClass(), o);
  }

  // Walks c and then each superclass. Only the interfaces each class declares directly are
  // checked, and the first one in the API package picks the proxy. When the chain ends without a
  // match, the object is returned unchanged.
  private static Object unwrapByHierarchy(Class c, Object result) {
    // UmlGraphBuilder is returned as is, without a proxy
    if (c == result.getClass() && c.getName().endsWith("UmlGraphBuilder")) {
      return result;
    }
    Class[] interfaces = c.getInterfaces();
    for (Class i : interfaces) {
      if (i.getName().startsWith(GRAPH_PACKAGE)) {
        return createProxy(i, result);
      }
    }
    Class sc = c.getSuperclass();
    if (sc != null) {
      return unwrapByHierarchy(sc, result);
    }
    else {
      return result;
    }
  }

  // Only the listed peer interfaces have proxies; a registered interface without one is rejected.
  // peerInterface is null for an unregistered interface, which makes the assertion throw
  // NullPointerException when assertions are on.
  private static Object createProxy(Class graphInterface, Object result) {
    Class peerInterface = lookupPeerClass(graphInterface);
    assert assertionsOff || peerInterface.isInterface() : "Not an interface: " + peerInterface;
    // The interfaces are compared for exact equality, so a peer interface that merely extends one
    // of these matches none of them. Each cast assumes result implements the API counterpart of
    // the matched peer interface.
    if (peerInterface.equals(x.class)) {
      return new DataProviderProxy((DataProvider)result);
    }
    if (peerInterface.equals(an.class)) {
      return new NodeCellRendererProxy((NodeCellRenderer)result);
    }
    if (peerInterface.equals(bA.class)) {
      return new NodeCellEditorProxy((NodeCellEditor)result);
    }
    if (peerInterface.equals(ag.class)) {
      return new Graph2DSelectionListenerProxy((Graph2DSelectionListener)result);
    }
    if (peerInterface.equals(h.class)) {
      return new GraphListenerProxy((GraphListener)result);
    }
    if (peerInterface.equals(aW.class)) {
      return new Graph2DListenerProxy((Graph2DListener)result);
    }
    if (peerInterface.equals(i.class)) {
      return new ViewChangeListenerProxy((ViewChangeListener)result);
    }
    if (peerInterface.equals(bf.class)) {
      return new DrawableProxy((Drawable)result);
    }
    if (peerInterface.equals(r.class)) {
      return new LayouterProxy((Layouter)result);
    }
    assert assertionsOff : "Can't unwrap interface: " + peerInterface;
    throw new IllegalArgumentException("Can't unwrap interface: " + peerInterface);
  }

  // Returns null when c has no entry in the API-to-peer class table.
  private static Class lookupPeerClass(Class c) {
    return GraphManagerImpl.I2Y_CLASSES.get(c);
  }

  // The result is always a plain Object[], whatever the element types, and each element is
  // unwrapped on its own.
  public static Object[] unwrap(Object[] catalog) {
    Object[] result = new Object[catalog.length];

    for (int i = 0; i < result.length; i++) {
      result[i] = unwrap(catalog[i], null);
    }

    return result;
  }

  // Two wrappers are equal when their peers are equal, consistent with hashCode. A GraphBase built
  // with a null peer throws NullPointerException here and in hashCode.
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof GraphBase)) return false;

    GraphBase that = (GraphBase) o;

    if (!peer.equals(that.peer)) return false;

    return true;
  }

  public int hashCode() {
    return peer.hashCode();
  }


  // Presents a peer map through API types. Keys and values are unwrapped on the way in, and
  // results are wrapped with target type Object on the way out. size, isEmpty and clear delegate
  // directly.
  private static class WrappingMap implements Map {
    private final Map map;

    public WrappingMap(Map map) {
      this.map = map;
    }

    public int size() {
      return map.size();  
    }

    public boolean isEmpty() {
      return map.isEmpty();  
    }

    public boolean containsKey(Object key) {
      // The underlying map holds peer objects, so keys and values are unwrapped before lookup. An
      // API wrapper then finds the entry stored under its peer.
      return map.containsKey(unwrap(key, null));
    }

    public boolean containsValue(Object value) {
      return map.containsValue(unwrap(value, null));
    }

    @Nullable
    public Object get(Object key) {
      // Wrapping with target Object means a value with no Impl class found by hierarchy comes back
      // as the raw peer object. A missing key gives null.
      return wrap(map.get(unwrap(key, null)), Object.class);
    }

    @Nullable
    public Object put(Object key, Object value) {
      return wrap(map.put(unwrap(key, null), unwrap(value, null)), Object.class);
    } 

    @Nullable
    public Object remove(Object key) {
      return wrap(map.remove(unwrap(key, null)), Object.class); 
    }

    /**
     * Bulk insertion and all collection views throw, so callers can only use single-key operations
     * on this map.
     */
    public void putAll(Map t) {
      throw new UnsupportedOperationException("putAll is not implemented in : " + getClass());
    }

    public void clear() {
      map.clear();
    }

    public Set keySet() {
      throw new UnsupportedOperationException("keySet is not implemented in : " + getClass());
    }

    public Collection values() {
      throw new UnsupportedOperationException("values is not implemented in : " + getClass());
    }

    public Set entrySet() {
      throw new UnsupportedOperationException("entrySet is not implemented in : " + getClass());
    }
  }




  // Lets the peer library query an API DataProvider. Each data holder is wrapped before the
  // delegate sees it.
  private static class DataProviderProxy implements PeerWrapper, x {  
    @NotNull
    private final DataProvider delegate;

    public DataProviderProxy(@NotNull final DataProvider dataProvider) {
      delegate = dataProvider;
    }

    public Object _getPeer() {
      return delegate;
    }

    @Nullable
    public Object get(Object dataHolder) {
      // The delegate's answer is unwrapped, so an API object stored in the provider reaches the
      // peer as its peer object.
      return unwrap(delegate.get(GraphBase.wrap(dataHolder, Object.class)), Object.class);
    }

    public int getInt(Object dataHolder) {
      return delegate.getInt(GraphBase.wrap(dataHolder, Object.class));
    }

    public double getDouble(Object dataHolder) {
      return delegate.getDouble(GraphBase.wrap(dataHolder, Object.class));
    }

    public boolean getBool(Object dataHolder) {
      return delegate.getBool(GraphBase.wrap(dataHolder, Object.class));
    }

    /**
     * Equality and hash follow the delegate, so two proxies built for the same provider by
     * separate unwrap calls compare equal.
     */
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      final DataProviderProxy that = (DataProviderProxy)o;

      if (delegate != null ? !delegate.equals(that.delegate) : that.delegate != null) return false;

      return true;
    }

    public int hashCode() {
      return delegate != null ? delegate.hashCode() : 0;    
    }
  }


  private static class NodeCellRendererProxy implements PeerWrapper, an {
    private final NodeCellRenderer delegate;

    public NodeCellRendererProxy(NodeCellRenderer delegate) {
      this.delegate = delegate;
    }

    public Object _getPeer() {
      return delegate;
    }

    /**
     * The view, realizer and node arrive as peer objects and are wrapped into their API types
     * before the delegate is called. The returned JComponent is a Swing type and passes through
     * unchanged.
     */
    public JComponent getNodeCellRendererComponent(bn view, y realization, Object node, boolean selected) {
      return delegate.getNodeCellRendererComponent(
              (Graph2DView)GraphBase.wrap(view, Graph2DView.class),
              (NodeRealizer)GraphBase.wrap(realization, NodeRealizer.class),
              GraphBase.wrap(node, Object.class),
              selected
      );    
    }
  }

  // Adapts an API NodeCellEditor to the peer editor interface. Swing events and CellEditorListener
  // objects need no conversion and are forwarded as they are.
  private static class NodeCellEditorProxy implements PeerWrapper, bA {
    private final NodeCellEditor delegate;

    public NodeCellEditorProxy(NodeCellEditor editor) {
      delegate = editor;
    }

    public Object _getPeer() {
      return delegate;
    }

    public JComponent getNodeCellEditorComponent(bn view, y realization, Object node, boolean selected) {
      return delegate.getNodeCellEditorComponent(
              (Graph2DView)GraphBase.wrap(view, Graph2DView.class),
              (NodeRealizer)GraphBase.wrap(realization, NodeRealizer.class),
              GraphBase.wrap(node, Object.class),
              selected
      );
    }

    /**
     * The edited value is unwrapped so the peer side receives peer objects in place of API
     * wrappers.
     */
    @Nullable
    public Object getCellEditorValue() {
      return GraphBase.unwrap(delegate.getCellEditorValue(), Object.class);
    }

    public boolean isCellEditable(EventObject event) {
      return delegate.isCellEditable(event);
    }

    public boolean shouldSelectCell(EventObject event) {
      return delegate.shouldSelectCell(event);
    }

    public boolean stopCellEditing() {
      return delegate.stopCellEditing();
    }

    public void cancelCellEditing() {
      delegate.cancelCellEditing();
    }

    public void addCellEditorListener(CellEditorListener l) {
      delegate.addCellEditorListener(l);
    }

    public void removeCellEditorListener(CellEditorListener l) {
      delegate.removeCellEditorListener(l);
    }
  }

  // Forwards peer selection events to an API listener after wrapping them as
  // Graph2DSelectionEvent.
  private static class Graph2DSelectionListenerProxy implements PeerWrapper, ag{
    private final Graph2DSelectionListener delegate;

    public Graph2DSelectionListenerProxy(final Graph2DSelectionListener delegate) {
      this.delegate = delegate;
    }

    public Object _getPeer() {
      return delegate;
    }

    public void onGraph2DSelectionEvent(v event) {
      delegate.onGraph2DSelectionEvent((Graph2DSelectionEvent)GraphBase.wrap(event, Graph2DSelectionEvent.class));    
    }

    /**
     * createProxy builds a new proxy on every unwrap, so equality and hash are based on the
     * delegate; otherwise two proxies for the same listener would never compare equal.
     */
    public boolean equals(final Object obj) {
      if (this == obj) return true;

      if (obj == null || getClass() != obj.getClass()) return false;   
      final Graph2DSelectionListenerProxy proxy = (Graph2DSelectionListenerProxy)obj;
      if (!delegate.equals(proxy.delegate)) return false;

      return true;
    }

    public int hashCode() {
      return delegate.hashCode();
    }
  }

  // Graphics2D and Rectangle are AWT types, so paint and getBounds forward without any conversion.
  private static class DrawableProxy implements PeerWrapper, bf{
    private final Drawable delegate;

    public DrawableProxy(final Drawable delegate) {
      this.delegate = delegate;
    }

    public Object _getPeer() {
      return delegate;
    }

    public void paint(final Graphics2D context) {
      delegate.paint(context);    
    }

    public Rectangle getBounds() {
      return delegate.getBounds();    
    }
  }

  // Lets the peer library run an API Layouter. The peer layout graph is wrapped before canLayout
  // and doLayout are delegated.
  private static class LayouterProxy implements PeerWrapper, r{
    private final Layouter delegate;

    public LayouterProxy(final Layouter delegate) {
      this.delegate = delegate;
    }

    public Object _getPeer() {
      return delegate;
    }

    public boolean canLayout(final U layoutGraph) {
      return delegate.canLayout((LayoutGraph)GraphBase.wrap(layoutGraph, U.class));
    }

    public void doLayout(final U layoutGraph) {
      delegate.doLayout((LayoutGraph)GraphBase.wrap(layoutGraph, U.class));
    }
  }

  // Forwards peer graph events to an API GraphListener, wrapping each event as GraphEvent.
  private static class GraphListenerProxy implements PeerWrapper, h {
    private final GraphListener delegate;

    public GraphListenerProxy(final GraphListener delegate) {
      this.delegate = delegate;
    }

    public Object _getPeer() {
      return delegate;
    }

    /**
     * Equality follows the delegate, so proxies built separately for one listener compare equal
     * and hash alike.
     */
    public boolean equals(final Object obj) {
      if (this == obj) return true;
      if (obj == null || getClass() != obj.getClass()) return false;
      final GraphListenerProxy proxy = (GraphListenerProxy)obj;
      if (!delegate.equals(proxy.delegate)) return false;

      return true;
    }

    public int hashCode() {
      return delegate.hashCode();
    }

    public void onGraphEvent(p e) {
      delegate.onGraphEvent((GraphEvent)GraphBase.wrap(e, GraphEvent.class));
    }

  }

  // Forwards peer events to an API Graph2DListener. Equality and hash follow the delegate, as in
  // the other listener proxies.
  private static class Graph2DListenerProxy implements PeerWrapper, aW {
    private final Graph2DListener delegate;

    public Graph2DListenerProxy(final Graph2DListener delegate) {
      this.delegate = delegate;
    }

    public void onGraph2DEvent(o e) {
      delegate.onGraph2DEvent((Graph2DEvent)GraphBase.wrap(e, Graph2DSelectionEvent.class));
    }

    //proxy stuff
    public Object _getPeer() {
      return delegate;
    }

    public boolean equals(final Object obj) {
      if (this == obj) return true;
      if (obj == null || getClass() != obj.getClass()) return false;
      final Graph2DListenerProxy proxy = (Graph2DListenerProxy)obj;
      if (!delegate.equals(proxy.delegate)) return false;

      return true;
    }

    public int hashCode() {
      return delegate.hashCode();
    }
  }

  // Forwards a peer view change to an API ViewChangeListener. The event object is wrapped as a
  // View before the delegate sees it.
  private static class ViewChangeListenerProxy implements PeerWrapper, i {
    private final ViewChangeListener delegate;

    public ViewChangeListenerProxy(final ViewChangeListener delegate) {
      this.delegate = delegate;
    }

    public Object _getPeer() {
      return delegate;
    }

    public void currentViewChanged(final bP event) {
      delegate.currentViewChanged((View)GraphBase.wrap(event, View.class));
    }

    /**
     * Compares delegates, allowing for null on both sides. A null delegate hashes to 0.
     */
    public boolean equals(final Object obj) {
      if (this == obj) return true;
      if (obj == null || getClass() != obj.getClass()) return false;
      final ViewChangeListenerProxy proxy = (ViewChangeListenerProxy)obj;
      if (delegate != null ? !delegate.equals(proxy.delegate) : proxy.delegate != null) return false;

      return true;
    }

    public int hashCode() {
      return delegate != null ? delegate.hashCode() : 0;
    }

  }

}
