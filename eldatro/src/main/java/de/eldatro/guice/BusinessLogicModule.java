/*
 * Assembles the server's Guice bindings and keeps the injector in a static field for code that is
 * not injected. startup() must run first: before it, getInjector() returns null and create()
 * throws a NullPointerException.
 */
package de.eldatro.guice;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Module;
import com.google.inject.Stage;

import de.eldatro.login.LemaLoginModule;
import de.eldatro.server.api.login.LoginModule;
import de.eldatro.thread.QueueConsumerThreadPool;

import java.util.Arrays;

import javax.persistence.EntityManager;

/** Binds the server's classes and holds the one injector. */
public class BusinessLogicModule extends AbstractModule {
	private static Injector injector;

	@Override
	protected void configure() {
		// The binding is unscoped, so every injected EntityManager, and every get() on its
		// Provider, is a new one from MyEntityProvider.
		bind(EntityManager.class).toProvider(MyEntityProvider.class);
		bind(LoginModule.class).to(LemaLoginModule.class);
		// Created when the injector is built, in either stage.
		bind(QueueConsumerThreadPool.class).asEagerSingleton();
	}

	/** Builds the injector from this module and the given ones; produktion: in Guice's production stage. */
	public static void startup(boolean produktion, Module[] modules) {
		// Appends this module after the given ones, leaving the caller's array unchanged.
		Module[] alle = Arrays.copyOf(modules, modules.length + 1);
		alle[modules.length] = new BusinessLogicModule();
		injector = Guice.createInjector(produktion ? Stage.PRODUCTION : Stage.DEVELOPMENT, alle);
	}

	public static <T> T create(Class<T> clazz) {
		return getInjector().getInstance(clazz);
	}

	public static Injector getInjector() {
		return injector;
	}

	public static void shutdown() {
		// Fetches the singleton provider and closes its factory; later EntityManager requests
		// fail.
		create(MyEntityProvider.class).close();
	}
}
