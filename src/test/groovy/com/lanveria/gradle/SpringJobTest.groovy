/*
 * Checks the circular-reference rule two ways: through gradle, where checkApplicationContext must
 * fail only for a context file with a cycle, and directly through BeanCheck.checkForCircular on
 * small bean files written to temp files, covering self references, parent beans, proxy targets
 * and beans without an id.
 */
package com.lanveria.gradle

import com.lanveria.gradle.spring.runners.BeanCheck
import org.junit.Test

class SpringJobTest {

    @Test
    void checkApplicationContextFailsOnlyOnACycle() {
        // Without -Pcontexts the property is null and files([]) is empty; -Pcontexts=cycle.xml
        // points the check at the cyclic file instead.
        GradleBuild build = new GradleBuild("apply plugin: 'tote.spring'\nspringBeanSettings { applicationContexts = files(findProperty('contexts') ?: []) }\n")
        build.file('src/main/resources/applicationContext.xml',
                '<beans><bean id="a"><property name="b" ref="b"/></bean><bean id="b"/></beans>')
        build.file('cycle.xml', '<beans><bean id="a"><property name="b" ref="b"/></bean><bean id="b"><property name="a" ref="a"/></bean></beans>')
        assert build.gradle('build').exit == 0
        assert build.gradle('checkApplicationContext', '-Pcontexts=cycle.xml').exit != 0
        // The reported path walks from a through b back to a.
        assert build.output.contains('->a->b->a')
        assert build.output.contains('circular references were found.')
    }

    /**
     * Writes prolog plus the beans in one beans root to a temp file and returns what
     * checkForCircular says about it.
     */
    private static boolean circular(String beans, String prolog = '') {
        File xml = File.createTempFile('context', '.xml')
        xml.text = prolog + '<beans>' + beans + '</beans>'
        new BeanCheck().checkForCircular(xml.path)
    }

    @Test
    void beanCheckRules() {
        assert circular('<bean id="a"><property name="a" ref="a"/></bean>')
        assert !circular('<bean id="a"><property name="b" ref="b"/></bean><bean id="b"/>')
        // a inherits its parent's ref back to a
        assert circular('<bean id="base"><property name="x" ref="a"/></bean><bean id="a" parent="base"/>')
        // the proxy takes its target's refs, which lead back to the proxy
        assert circular('<bean id="proxy"><property name="target" ref="svc"/></bean><bean id="svc"><property name="p" ref="proxy"/></bean>')
        assert !circular('<bean id="proxy"><property name="target" ref="svc"/></bean><bean id="svc"/>')
        // A comment and a DOCTYPE before the root must not keep the self reference from being
        // found.
        assert circular('<bean id="a"><property name="a" ref="a"/></bean>', '<!-- context --><!DOCTYPE beans>')
        // beans and targets declared in another file, and beans known by name or by class alone
        assert !circular('<bean id="a" parent="base"><property name="x" ref="elsewhere"/></bean>')
        assert !circular('<bean id="proxy"><property name="target" ref="elsewhere"/></bean>')
        // A bean known only by its class, with no id or name, must not stop the check, and a bean
        // named by name rather than id is still found in a cycle.
        assert circular('<bean class="Anonymous"/><bean name="a"><property name="a" ref="a"/></bean>')
    }
}
