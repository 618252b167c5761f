/*
 * Detects circular references among Spring beans declared in one XML file. checkForCircular parses
 * the file, stubs a Bean per bean element, fills each stub's refs from its property ref attributes
 * and parent, folds in the refs of any target bean, then walks the reference graph depth-first
 * from every bean. The steps share the theBeans map and must run in this order, since each reads
 * what the one before it wrote. Any route that returns to a bean already on it is printed and
 * makes the result true.
 */
package com.lanveria.gradle.spring.runners;

import com.lanveria.Tote;
import com.lanveria.utils.ToteUtils;
import com.lanveria.utils.get.GetFile;
import com.lanveria.utils.merge.Merge;
import com.lanveria.xml.XmlHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BeanCheck {
    protected final Logger LOG = LoggerFactory.getLogger(getClass());

    String xml = "";

    /**
     * Bean stubs keyed by id; null until checkForCircular has run, so getTheBeans returns null
     * before then.
     */
    Tote theBeans;

    public BeanCheck() {
    }

    public Tote getTheBeans() {
        return theBeans;
    }

    /**
     * Returns true when at least one circular route exists; each call rebuilds theBeans from the
     * given file.
     */
    public boolean checkForCircular(String filePath) {
        Document doc = XmlHelper.generateDocument(new GetFile().retrieve(ToteUtils.getFilePath(filePath)));
        theBeans = stubBeans(doc.getChildNodes());

        buildBeanRefs(doc);

        cleanTargets();

        return isCircular();
    }

    private boolean isCircular() {
        boolean result = false;
        String failed = "";

        // Starting from every bean reports a cycle once per bean on it or leading into it: with a
        // and b referring to each other, both ->a->b->a and ->b->a->b appear, and a bean c
        // referring to a adds ->c->a->b->a.
        for (String bean : theBeans.keys()) {
            String fail = checkBean(bean, "");
            if (!fail.isEmpty()) {
                result = true;
                failed += fail + "\n";
            }
        }

        if (failed.endsWith("\n")) {
            failed = failed.substring(0, failed.length() - 1);
        }

        if (result) {
            System.out.println("circular routes: " + failed);
        }

        return result;
    }

    /**
     * refList is the route so far, written as ->id per bean visited; appending -> and searching
     * for ->id-> matches whole ids only, so id ab is not taken for a. With a referring to b and b
     * to a, starting at a the route grows ->a, then ->a->b, and at a again it contains ->a->,
     * giving ->a->b->a.
     */
    private String checkBean(String bean, String refList) {
        Bean theBean = (Bean) theBeans.get(bean);
        // a bean declared in another file: its refs aren't known here
        if (theBean == null) {
            return "";
        }

        String bid = theBean.getId();
        String result = "";
        refList += "->";

        if (refList.contains("->" + theBean.getId() + "->")) {
            System.out.println("\tfound circular route: " + refList + bid);
            return refList + bid;
        } else {
            Tote refs = theBean.getRefs();
            boolean found = false;
            if (refs.size() > 0) {
                // Ref keys are looked up afresh in theBeans, so the stored Bean value, which may
                // be null, is not used here.
                for (String refKey : refs.keys()) {
                    String rl = checkBean(refKey, (refList + bid));
                    if (!rl.isEmpty()) {
                        found = true;
                        result += rl + "\n";
                    }
                }
            }
            // Several looping branches are joined by newlines with the last one dropped; an empty
            // string means no cycle was reached from this bean.
            return (!found) ? "" : result.substring(0, result.length() - 1);
        }
    }


    /**
     * Must run after buildBeanRefs so that target refs exist. This is a single pass: whether a
     * target's own merged refs are carried along depends on key iteration order. A target declared
     * in another file adds no refs.
     */
    private void cleanTargets() {
        LOG.debug("cleaning up targets");
        for (String key : theBeans.keys()) {
            Bean theBean = (Bean) theBeans.get(key);
            if (!theBean.id.equals(theBean.getTarget())) {
                LOG.debug("\tresolving target: " + theBean.id + " : " + theBean.getTarget());
                Bean target = (Bean) theBeans.get(theBean.getTarget());
                if (target != null) {
                    // After merging, a route through the target's refs counts as a route through
                    // this bean, so cycles through a target redirect are caught.
                    theBean.mergeRefs(target.getRefs());
                }
            }
        }
        LOG.debug("finished processing targets");
    }

    /**
     * Only beans found by findBeanById get refs, so a stub taken from a nested beans element keeps
     * an empty ref list.
     */
    private void buildBeanRefs(Document doc) {
        LOG.debug("building the refs.");
        for (String key : theBeans.keys()) {
            LOG.debug("\tlooking for:" + key);

            Node bean = findBeanById(doc, key);

            if (bean != null) {
                LOG.debug("\tbuilding refs for: " + key);
                LOG.debug("\t\tbean: " + beanId(bean));
                processProperties((Bean) theBeans.get(key), bean.getChildNodes());
            }
        }
    }

    private void processProperties(Bean theBean, NodeList properties) {
        // Parent refs are copied before the bean's own properties, and only those the parent holds
        // at this moment; if the parent's key comes later in the key iteration, its refs are still
        // empty here.
        if (!theBean.getParent().isEmpty()) {
            Bean parent = (Bean) theBeans.get(theBean.getParent());
            // a parent declared in another file adds no refs
            if (parent != null) {
                for (String ref : parent.getRefs().keys()) {
                    theBean.addRef(ref, (Bean) parent.getRefs().get(ref));
                }
            }
        }
        for (int i = 0; i < properties.getLength(); i++) {
            Node node = properties.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                if (node.getNodeName().equals("property")) {
                    Node nameN = node.getAttributes().getNamedItem("name");
                    Node refN = node.getAttributes().getNamedItem("ref");
                    // Properties using value instead of ref, or lacking a name, add nothing.
                    if ((nameN != null) && (refN != null)) {
                        String name = nameN.getNodeValue();
                        String ref = refN.getNodeValue();
                        LOG.debug("\t\t\tref: " + ref);
                        // A property named target sets the redirect that cleanTargets follows
                        // instead of becoming a ref.
                        if (name.equals("target")) {
                            theBean.setTarget(ref);
                        } else {
                            // The value is null when the ref names a bean not declared in this
                            // file; checkBean then treats that id as a dead end.
                            theBean.addRef(ref, (Bean) theBeans.get(ref));
                        }
                    }
                }
            }
        }

    }

    /**
     * A bean is keyed by its id, else its name; one with neither can't be referred to and is left
     * out. Nested beans elements are flattened into one map. Target starts equal to id, which
     * cleanTargets reads as no redirect.
     */
    private Tote stubBeans(NodeList nodes) {
        Tote beanMap = new Tote();
        LOG.debug("stubbing beans.");
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                if (node.getNodeName().equals("bean")) {
                    String id = beanId(node);
                    if (id == null) {
                        continue;
                    }
                    Node parent = node.getAttributes().getNamedItem("parent");
                    LOG.debug("\tadding a bean: " + id);
                    Bean bean = new Bean().setId(id).setTarget(id);
                    if (parent != null) {
                        // Only the parent's id is stored here; its refs are copied later in
                        // processProperties.
                        bean.setParent(parent.getNodeValue());
                    }
                    beanMap.add(id, bean);
                } else if (node.getNodeName().equals("beans")) {
                    new Merge().merge(beanMap, stubBeans(node.getChildNodes()));
                }
            }
        }
        return beanMap;
    }

    /**
     * Looks only at element children of the root element. Returns the first bean whose id matches,
     * or null when none does.
     */
    private Node findBeanById(Document doc, String find) {
        Node n = null;
        NodeList nodes = doc.getDocumentElement().getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {

            boolean found = false;
            Node node = nodes.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                if (node.getNodeName().equals("bean")) {
                    for (int ib = 0; ib < nodes.getLength(); ib++) {
                        Node bnode = nodes.item(ib);
                        if (bnode.getNodeType() == Node.ELEMENT_NODE) {
                            if (bnode.getNodeName().equals("bean")) {
                                String id = beanId(bnode);
                                if (find.equals(id)) {
                                    n = bnode;
                                    found = true;
                                    break;
                                }
                            }
                        }
                    }
                }
                if (found) {
                    return n;
                }
            }
        }
        return n;
    }

    /**
     * The bean element's id, else its name, or null when it has neither.
     */
    private static String beanId(Node bean) {
        Node id = bean.getAttributes().getNamedItem("id");
        if (id == null) {
            id = bean.getAttributes().getNamedItem("name");
        }
        return (id == null) ? null : id.getNodeValue();
    }
}
