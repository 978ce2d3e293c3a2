/*
 * Runs the JavaFX window that shows the agent visualization and lets the user steer the simulation
 * through a master agent over JADE messaging. start builds the root layout, the menus and a
 * messaging agent, then loads the visualization view into the centre and sets the static
 * initialized flag. Pause, Resume and Exit each look up the master in the directory facilitator
 * and send it a REQUEST whose content is PAUSE, RESUME or END. The enabled state of the Pause and
 * Resume items follows the last command sent. Save pauses a running simulation, writes the table
 * rows to a text file and the chart to a PNG beside it, then resumes.
 */
package melmeRio.application;

import jade.core.AID;
import jade.core.Agent;
import jade.domain.DFService;
import jade.domain.FIPAAgentManagement.DFAgentDescription;
import jade.domain.FIPAAgentManagement.ServiceDescription;
import jade.domain.FIPAException;
import jade.lang.acl.ACLMessage;

import melmeRio.ihm.Displayed;
import melmeRio.ihm.VisualizationController;
import melmeRio.impl.SMAServerNetByoDyn;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.collections.ObservableList;
import javafx.embed.swing.SwingFXUtils;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.BorderPane;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

import javax.imageio.ImageIO;

public class Main extends Application {

	private Stage primaryStage;
	private BorderPane rootLayout;

	/**
	 * Static, so other code can ask through isInitialized whether start has finished without
	 * holding an instance; it is set only after both layouts have loaded.
	 */
	private static boolean initialized = false;
	private MenuItem resume;
	private MenuItem pause;
	private VisualizationController visualizationController;

	private Agent agent;

	@Override
	public void start(Stage primaryStage) {
		this.primaryStage = primaryStage;
		this.primaryStage.setTitle("Adjustment visualization");
		this.primaryStage.setMaximized(true);

		initRootLayout();

		// Must follow initRootLayout, because the view is placed into rootLayout, which that call
		// creates.
		showAgentVisualization();
		initialized = true;
	}

	public void initRootLayout() {
		try {
			// Charger le layout principal depuis le fichier fxml
			FXMLLoader loader = new FXMLLoader();
			// Resolved through the class loader, so the path is relative to the classpath root and
			// has no leading slash.
			loader.setLocation(getClass().getClassLoader().getResource(
					"melmeRio/ihm/RootLayout.fxml"));
			rootLayout = loader.load();

			// Instancier la scene contenant le layout principal
			Scene scene = new Scene(rootLayout);

			/*
			 * MENU
			 */
			MenuBar menuBar = new MenuBar();
			// Binding the width keeps the menu bar as wide as the window while it is resized.
			menuBar.prefWidthProperty().bind(primaryStage.widthProperty());

			rootLayout.setTop(menuBar);
			Menu control = new Menu("Controls");

			pause = new MenuItem("Pause");
			pause.setOnAction((event) -> {
				pause();
			});

			resume = new MenuItem("Resume");
			resume.setOnAction((event) -> {
				resume();
			});

			MenuItem save = new MenuItem("Save");
			save.setOnAction((event) -> {
				save();
			});

			MenuItem exit = new MenuItem("Exit");
			exit.setOnAction((event) -> {
				exit();
			});

			control.getItems().addAll(pause, resume, save, new SeparatorMenuItem(), exit);

			Menu view = new Menu("View");

			MenuItem switchView = new MenuItem("View Value / Influence Evolution");
			switchView.setOnAction((event) -> {
				switchView();
			});

			view.getItems().add(switchView);
			
			menuBar.getMenus().add(control);
			menuBar.getMenus().add(view);

			// This agent is the sender of every control message and the searcher in directory
			// lookups.
			agent = SMAServerNetByoDyn.createIhmAgent();

			// The menu starts as if the simulation were paused, so only Resume can be chosen.
			resume.setDisable(false);
			pause.setDisable(true);

			primaryStage.setScene(scene);
			primaryStage.show();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Finds agents registered under the "MasterAgent" service type and takes the last entry in the
	 * search result, or null when there is none.
	 */
	private AID getMasterAgentAID() throws FIPAException {
		DFAgentDescription template = new DFAgentDescription();
		ServiceDescription sd = new ServiceDescription();
		sd.setType("MasterAgent");
		template.addServices(sd);
		DFAgentDescription[] result = DFService.search(agent, template);

		AID masterAgent = null;
		// Once the master has ended its session, none is registered.
		if (result.length > 0) {
			// With several registrations the last one wins; for example, with two results,
			// result[1] is used.
			masterAgent = result[result.length - 1].getName();
		}

		return masterAgent;
	}

	private void exit() {
		ACLMessage msg = new ACLMessage(ACLMessage.REQUEST);
		msg.setSender(agent.getAID());
		try {
			// The master is looked up again on every command rather than cached.
			msg.addReceiver(getMasterAgentAID());
		} catch (FIPAException e) {
			e.printStackTrace();
		}
		msg.setContent("END");
		agent.send(msg);

		// Shuts down the JavaFX platform only after END has been handed to the agent.
		Platform.exit();
	}

	private void resume() {
		ACLMessage msg = new ACLMessage(ACLMessage.REQUEST);
		msg.setSender(agent.getAID());
		try {
			msg.addReceiver(getMasterAgentAID());
		} catch (FIPAException e) {
			e.printStackTrace();
		}
		msg.setContent("RESUME");
		agent.send(msg);
		
		// Only the opposite command stays selectable, so Pause and Resume alternate.
		pause.setDisable(false);
		resume.setDisable(true);
	}

	private void pause() {
		ACLMessage msg = new ACLMessage(ACLMessage.REQUEST);
		msg.setSender(agent.getAID());
		try {
			msg.addReceiver(getMasterAgentAID());
		} catch (FIPAException e) {
			e.printStackTrace();
		}
		msg.setContent("PAUSE");
		agent.send(msg);
		
		resume.setDisable(false);
		pause.setDisable(true);
	}

	private void switchView() {
		visualizationController.switchView();
	}

	private void save() {
		boolean hadToBePaused = false;
		// An enabled Pause item means the simulation is running. It is paused so the data stays
		// fixed while saving, and hadToBePaused ensures it is resumed only if this method paused
		// it.
		if (!pause.isDisable()) {
			hadToBePaused = true;
			pause();
		}
		
		FileChooser saver = new FileChooser();
		FileChooser.ExtensionFilter extFilter = new FileChooser.ExtensionFilter(
				"TXT files (*.txt)", "*.txt");
		saver.getExtensionFilters().add(extFilter);

		// Returns null when the dialog is cancelled; nothing is written then, but a simulation
		// paused above is still resumed.
		File file = saver.showSaveDialog(primaryStage);

		if (file != null) {
			ObservableList<VisualizationController.DetailDisplayed> list = visualizationController.getDetailObservable();
			
			String toSave = "";
			
			for (VisualizationController.DetailDisplayed d : list) {
				// Each row's toString goes on its own line, so three rows give three
				// newline-terminated lines.
				toSave = toSave.concat(d.toString()) + "\n";
			}

			FileWriter fileWriter;
			try {
				fileWriter = new FileWriter(file);
				fileWriter.write(toSave);
				fileWriter.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			try {
				String fileName = file.getAbsolutePath();
				// Remplacer l'extension .txt par .png pour l'image du graphique
				if (fileName.toLowerCase().endsWith(".txt")) {
					fileName = fileName.substring(0, fileName.length() - 4);
				}
				// The chart snapshot is converted from a JavaFX image to an AWT image so ImageIO
				// can encode it as PNG.
				ImageIO.write(SwingFXUtils.fromFXImage(visualizationController.getChartImage(), null), "png", new File(fileName + ".png"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		if (hadToBePaused) {
			resume();
		}
	}

	public void showAgentVisualization() {
		try {
			// Charge la vue de visualisation des agents.
			FXMLLoader loader = new FXMLLoader();
			loader.setLocation(getClass().getClassLoader().getResource(
					"melmeRio/ihm/AgentVisualization.fxml"));
			AnchorPane visu = loader.load();

			// Place la vue au centre du layout principal.
			rootLayout.setCenter(visu);
			// The controller is the one FXMLLoader created for this view. Registering it as the
			// shared instance gives static callers the same object that switchView, save and
			// getAgents use.
			visualizationController = loader.getController();
			VisualizationController.setInstance(visualizationController);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the main stage.
	 */
	public Stage getPrimaryStage() {
		return primaryStage;
	}

	/**
	 * Returns the rows that the window's agents table shows.
	 */
	public ObservableList<Displayed> getAgents() {
		// Only valid after showAgentVisualization has loaded the controller.
		return visualizationController.getObservables();
	}

	public static void main(String[] args) {
		launch(args);
	}

	public static boolean isInitialized() {
		return initialized;
	}
}
