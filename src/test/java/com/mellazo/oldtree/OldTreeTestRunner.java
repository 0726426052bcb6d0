package com.mellazo.oldtree;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric runner that keeps the stand-in server (and its SQLite driver) outside the
 * Android sandbox, so one server serves every test of the run.
 */
public class OldTreeTestRunner extends RobolectricTestRunner {

	public OldTreeTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("oldtree.server")
				.doNotAcquirePackage("org.sqlite")
				.build();
	}
}
