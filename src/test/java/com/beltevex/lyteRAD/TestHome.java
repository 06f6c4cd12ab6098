package com.beltevex.lyteRAD;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

/** Test helper: a fresh LSHOME in a temporary folder, laid out as the README's start lays it out. */
public final class TestHome {

	private TestHome() {
	}

	/** Makes a new LSHOME (with the shipped 001_beltevex/lshome contents), points Config and the system properties at it, and opens the workspace. */
	public static File make(String workspace) throws IOException {
		Path home = Files.createTempDirectory("lshome");
		Path shipped = new File("001_beltevex/lshome").toPath();
		if (Files.isDirectory(shipped)) {
			try (Stream<Path> files = Files.walk(shipped)) {
				for (Path src : (Iterable<Path>) files::iterator) {
					Path dst = home.resolve(shipped.relativize(src).toString());
					if (Files.isDirectory(src))
						Files.createDirectories(dst);
					else
						Files.copy(src, dst, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		System.setProperty("LSHOME", home.toString());
		System.setProperty("JAVAHOME", System.getProperty("java.home"));
		Config.LSHOME = home.toString();
		Config.JAVAHOME = System.getProperty("java.home");
		if (workspace != null)
			Table.setWorkspace(workspace);
		return home.toFile();
	}
}
