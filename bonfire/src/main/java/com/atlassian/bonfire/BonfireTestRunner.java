/*
 * A JUnit 4 runner whose static JiraTestedProduct and Guice injector are created once, when the
 * class loads, so every test class it runs in the JVM shares one product and one browser. JUnit
 * calls createTest once per test method, and each new instance gets its @Inject fields from that
 * shared injector. The method order comes from reading the compiled class with ASM. For a
 * @RestoreOnce class, the runner wraps the class-level statement so the data restore happens
 * before the class's @BeforeClass methods run.
 */
package com.atlassian.bonfire;

import com.atlassian.integrationtesting.runner.restore.RestoreOnce;
import com.atlassian.jira.pageobjects.JiraTestedProduct;
import com.google.inject.Guice;
import com.google.inject.Injector;

import it.com.tormevex.bonfire.util.BonfireFuncTestCase;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.junit.runners.model.Statement;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

/**
 * Runs the web suites against one JiraTestedProduct (one browser) per JVM, which it injects into the test's
 * {@code @Inject} fields. A class marked {@code @RestoreOnce} has its data restored once before it runs, and test
 * methods run in the order they are written.
 */
public class BonfireTestRunner extends BlockJUnit4ClassRunner {
    private static final JiraTestedProduct JIRA = new JiraTestedProduct();
    private static final Injector INJECTOR = Guice.createInjector(binder -> binder.bind(JiraTestedProduct.class).toInstance(JIRA));

    public BonfireTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected Object createTest() throws Exception {
        Object test = super.createTest();
        // Members are injected only after the constructor returns, so an injected field is still
        // null inside the test's constructor and field initialisers.
        INJECTOR.injectMembers(test);
        return test;
    }

    @Override
    protected List<FrameworkMethod> computeTestMethods() {
        Class<?> testClass = getTestClass().getJavaClass();
        List<String> written = new ArrayList<>();
        // The class file keeps the methods in the order they are written; reflection does not.
        try (InputStream in = testClass.getResourceAsStream(testClass.getSimpleName() + ".class")) {
            // SKIP_CODE skips method bodies; only method names are collected, in class-file order,
            // and constructors such as <init> appear in the list too.
            new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
                @Override
                public MethodVisitor visitMethod(int access, String name, String descriptor, String signature, String[] exceptions) {
                    written.add(name);
                    return null;
                }
            }, ClassReader.SKIP_CODE);
        } catch (IOException e) {
            // IOException is rethrown unchecked because computeTestMethods declares no checked
            // exceptions; this includes the one ClassReader throws when the class file stream is
            // null.
            throw new UncheckedIOException(e);
        }
        List<FrameworkMethod> methods = new ArrayList<>(super.computeTestMethods());
        // Methods are sorted by the first position of their name in the written list, so overloads
        // share a rank. For example, [<init>, testB, testA] puts testB (index 1) before testA
        // (index 2). A name not in the list, such as an inherited test method, gets -1 and sorts
        // first. List.sort is stable, so ties keep super's order.
        methods.sort(Comparator.comparingInt(method -> written.indexOf(method.getName())));
        return methods;
    }

    @Override
    protected Statement withBeforeClasses(Statement statement) {
        // super's statement runs the @BeforeClass methods and then the tests, so wrapping it
        // places the restore ahead of both.
        Statement next = super.withBeforeClasses(statement);
        RestoreOnce restore = getTestClass().getAnnotation(RestoreOnce.class);
        if (restore == null) {
            return next;
        }
        return new Statement() {
            @Override
            public void evaluate() throws Throwable {
                // Runs once per class, when JUnit evaluates the class statement, against the
                // shared product's base URL. The annotation value is used as the classpath
                // resource to restore.
                BonfireFuncTestCase.restoreData(JIRA.getProductInstance().getBaseUrl(), restore.value());
                next.evaluate();
            }
        };
    }
}
