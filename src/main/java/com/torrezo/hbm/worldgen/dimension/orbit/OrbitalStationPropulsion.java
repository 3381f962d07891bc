/*
 * Describes an engine that station travel queries for position, thrust and burn feasibility, and
 * whose burn start and stop results the travel controller uses as phase durations in ticks.
 */
package com.torrezo.hbm.worldgen.dimension.orbit;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public interface OrbitalStationPropulsion {
	BlockPos propulsionPosition();

	float thrustNewtons();

	boolean canPerformBurn(int mass, double deltaV);

	void addErrors(List<String> errors);

	int startBurn();

	int endBurn();

	boolean isStillPresent(ServerLevel level);
}
