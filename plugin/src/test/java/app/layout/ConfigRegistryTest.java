package app.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class ConfigRegistryTest {
	/** The README's "001_app example", as it stands there. */
	@Test
	void readmeExampleRegistersTwoConfigurationsAndActivatesOne() {
		ConfigRegistry registry = new ConfigRegistry();
		registry.register("plain", registry.newServiceMap());
		Map services = registry.newServiceMap();
		services.put(ActivationListener.class, (ActivationListener) t -> System.out.println("wide is active"));
		registry.register("wide", services);
		BranchTree tree = new BranchTree();
		registry.activate(tree, "wide");

		assertEquals(Set.of("plain", "wide"), registry.getNames());
		assertEquals("wide", BranchTree.getConfig(tree).name);
	}

	@Test
	void registrationWithoutPathCalculatorOrBendHandlerIsRefusedAndKeepsTheEarlierEntry() {
		final ConfigRegistry registry = new ConfigRegistry();
		final Map first = registry.newServiceMap();
		registry.register("a", first);

		final Map noPath = registry.newServiceMap();
		noPath.remove(PathCalculator.class);
		assertEquals("Need PathCalculator instance!",
				assertThrows(IllegalArgumentException.class, () -> registry.register("a", noPath)).getMessage());
		final Map noBend = registry.newServiceMap();
		noBend.remove(BendHandler.class);
		assertEquals("Need BendHandler instance!",
				assertThrows(IllegalArgumentException.class, () -> registry.register("b", noBend)).getMessage());

		assertSame(first.get(PathCalculator.class), registry.lookup("a", PathCalculator.class));
		assertEquals(Set.of("a"), registry.getNames());
	}

	@Test
	void activationCallsTheListenerBeforeTheRefreshAndOnlyOnChange() {
		final ConfigRegistry registry = new ConfigRegistry();
		final List<String> calls = new ArrayList<>();
		final Map services = registry.newServiceMap();
		services.put(ActivationListener.class, (ActivationListener) t -> calls.add("activated"));
		registry.register("x", services);
		final BranchTree tree = new BranchTree() {
			public void refresh() {
				calls.add("refresh");
			}
		};

		registry.activate(tree, "x");
		registry.activate(tree, "x");
		assertEquals(List.of("activated", "refresh"), calls);

		assertThrows(IllegalArgumentException.class, () -> registry.activate(tree, "DEFAULT"));
		registry.unregister("x");
		assertThrows(IllegalArgumentException.class, () -> registry.activate(tree, "x"));
	}

	@Test
	void lookupMatchesTheServiceClassExactlyAndNamesAreALiveReadOnlyView() {
		final ConfigRegistry registry = new ConfigRegistry();
		final Set names = registry.getNames();
		registry.register("x", registry.newServiceMap());

		assertEquals(Set.of("x"), names);
		assertThrows(UnsupportedOperationException.class, () -> names.remove("x"));
		assertEquals(DefaultBendHandler.class, registry.lookup("x", BendHandler.class).getClass());
		assertNull(registry.lookup("x", DefaultBendHandler.class));
		assertNull(registry.lookup("x", StyleProvider.class));
		assertNull(registry.lookup("y", BendHandler.class));
	}
}
